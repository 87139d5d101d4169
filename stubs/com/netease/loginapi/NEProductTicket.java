package com.netease.loginapi;

/**
 * Stand-in for the URS sign-in SDK (not served by any registry): a sign-in ticket that another
 * product on the device holds for its signed-in account, offered for a shared login.
 */
public class NEProductTicket {
    private final String logo;
    private final String product;
    private final String productName;
    private final String scheme;
    private final String ticket;
    private final String userIcon;
    private final String username;

    public NEProductTicket(String logo, String product, String productName, String scheme, String ticket,
                           String userIcon, String username) {
        this.logo = logo;
        this.product = product;
        this.productName = productName;
        this.scheme = scheme;
        this.ticket = ticket;
        this.userIcon = userIcon;
        this.username = username;
    }

    public String getLogo() {
        return logo;
    }

    public String getTicket() {
        return ticket;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUsername() {
        return username;
    }
}
