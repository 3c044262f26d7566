// Cryptlex stand-in: LexFloatClient's host licence meter attribute (a usage counter of a floating licence), with
// only the members this project reads. No licence call is served here.
package com.cryptlex.lexfloatclient;

/** Stand-in for Cryptlex's floating-licence meter attribute: its name and use counts. */
public class HostLicenseMeterAttribute {

    public String name;

    public int allowedUses;

    public int totalUses;

    public int grossUses;
}
