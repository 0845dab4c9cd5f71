/*
 * Declares an empty public class with no members.
 */
package com.velrolin.businesscard;

public class Add_properties {    
}
