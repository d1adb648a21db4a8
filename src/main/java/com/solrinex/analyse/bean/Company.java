/*
 * Immutable pair of an odds company's id and name, set only through the constructor, with no
 * setters.
 */
package com.solrinex.analyse.bean;

import java.io.Serializable;

/**
 * 用途：赔率公司
 */
public class Company implements Serializable{
    private int id;
    private String name;

    public Company(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
