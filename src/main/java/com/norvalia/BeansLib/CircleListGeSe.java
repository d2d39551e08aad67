/*
 * Holds one circle's name, exposed read-only through getCircleName.
 */
package com.norvalia.BeansLib;

/**
 * Telecom circle.
 */
public class CircleListGeSe {
    private String circleName;

    public String getCircleName() {
        return circleName;
    }
}
