/*
 * Plain bean for one print template. The id, name and selected flag each have a getter and a
 * setter, so a list can mark which template is chosen.
 */
package com.elnora.ydh.agents.data.bean;

/**
 * A print template; selected marks the one in use.
 */
public class PrintModelItemVo {
    private long id;
    private String name;
    private boolean selected;

    public PrintModelItemVo() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
