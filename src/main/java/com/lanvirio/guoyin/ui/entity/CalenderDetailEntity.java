package com.lanvirio.guoyin.ui.entity;

/**
 * Detail of one calendar item; the capitalised field names are the JSON keys.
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
