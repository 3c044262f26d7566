// Cryptlex stand-in: LexActivator's licence meter attribute (a usage counter of a licence), with only the members
// this project reads. No licence call is served here.
package com.cryptlex.lexactivator;

/** Stand-in for Cryptlex's licence meter attribute: its name and use counts. */
public class LicenseMeterAttribute {

    public String name;

    public int allowedUses;

    public int totalUses;

    public int grossUses;
}
