/*
 * Plain holder for one access point's settings; APNUtil turns each field name directly into a
 * carrier-table column name.
 */
package com.pelvaro.telephone;

public class APN {
    public String apn ;
    public String server ;
    public String password ;
    public String numeric;
    public String mcc;
    public String mnc;
    public String authtype;
    public String type;
    public String user ;
    public String mmsport;
    public String port;
    public String mmsproxy;
    public String mmsc;
    public String proxy;
    public String current;
    public String name;

}
