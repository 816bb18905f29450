/*
 * One page of deals: the current page and page count next to the deals themselves. listDeal starts
 * as an empty list, so an adapter can count it before any data arrives.
 */
package net.teldemex.tg.service.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DealList implements Serializable {
    private static final long serialVersionUID = 1L;
    public int pagenow;
    public int pagecount;
    public List<Deal> listDeal = new ArrayList<Deal>();
}
