/*
 * Plain holder for a card's key, header, subheader, description and image URL.
 */
package com.solvavo.api.ui;

public class KonyCardWidget {
    public Object key;
    public String header;
    public String subHeader;
    public String description;
    public String imageURL;
}
