/*
 * Result of a deals request: the shared result code plus the deal page returned.
 */
package net.teldemex.tg.service.datasource;

import net.teldemex.tg.service.model.DealList;

public class DealsDataSource extends OnlyResultDataSource {
    public DealList dealList;
}
