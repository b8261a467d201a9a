/*
 * Holds one report row as five values fixed at construction; ReportAdapter shows first, second,
 * third, fourth and fifth in col1, col2, col4, col5 and col3.
 */
package com.cyrabex.cyrabex_consumer;

/**
 * Five untyped slots. ReportAdapter reads them as String columns.
 */
public final class ProviderFactory {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    public ProviderFactory(Object first, Object second, Object third,
                           Object fourth, Object fifth)
    {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }
}
