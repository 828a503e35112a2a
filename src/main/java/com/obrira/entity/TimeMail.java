/*
 * Declares an empty class: no fields, no methods, only the default constructor.
 */
package com.obrira.entity;

public class TimeMail {}
