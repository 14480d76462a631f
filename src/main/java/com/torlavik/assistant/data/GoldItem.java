package com.torlavik.assistant.data;

/**
 * One gold package offered for sale; the value is its label.
 */
public class GoldItem {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
