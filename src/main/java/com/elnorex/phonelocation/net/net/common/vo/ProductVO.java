/*
 * A product for sale with its id, name, description and price. The checked flag is transient, so
 * serializers that honour transient leave it out, and it only marks a selection held in memory.
 */
package com.elnorex.phonelocation.net.net.common.vo;

public class ProductVO {
    private long id;
    private String name;
    private String des;
    private double price;
    private transient boolean checked;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDes() {
        return des;
    }

    public double getPrice() {
        return price;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
