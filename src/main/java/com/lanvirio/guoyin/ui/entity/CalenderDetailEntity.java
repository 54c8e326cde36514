package com.lanvirio.guoyin.ui.entity;

/**
 * Detail of one calendar item; the capitalised names are kept as they stand.
 */
public class CalenderDetailEntity {

    public String Gzyy;
    public String Sjsy;
    public String Tjfs;
    public String Sjyx;
    public String NextDay;

    public String Name;
    public String Author;
    public String TaktTime;
}
