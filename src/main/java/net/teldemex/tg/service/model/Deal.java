/*
 * One deal as serializable data: id, display name, price, the image value passed to ApiUrls for
 * the small picture, and a page url.
 */
package net.teldemex.tg.service.model;

import java.io.Serializable;

public class Deal implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id;
    public String name;
    public double price;
    public String img;
    public String url;
}
