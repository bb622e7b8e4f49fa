package com.mt.genx.pdc;

import java.util.Map;

/**
 * A Department is used to define a grouping of similar products.
 */
public class Department {

    /**
     * Constant key strings for department data.
     */
    public static final String CURRENT_DEPARTMENT = "current.dept";
    public static final String DEPARTMENT = "Department";
    public static final String DEPARTMENT_NUMBER = "Department Number";
    public static final String PLACEHOLDER = "nullplaceholder";

    int number;
    String name;
    String upc;
    String address;

    /**
     * Constructs a department object
     * @param number the department number
     */
    public Department( String desc, String address, String upc, int number ) {
        this.name = desc;
        this.number = number;
        this.upc = upc;
        this.address = address;
    }

    /**
     * Constructs a department object
     * @param theMap the map describing department information
     */
    public Department( Map theMap ) {
        this.name = (String) theMap.get( "description" );
        this.number = ((Integer) theMap.get( "dept_no" )).intValue();
        this.upc = (String) theMap.get( "default_upc" );
        this.address = (String) theMap.get( "address" );
    }

    /**
     * Gets the department number
     * @return the department number
     */
    public int getNumber() {
        return number;
    }

    /**
     * Gets the department name
     * @return the department name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the department upc
     * @return the department upc
     */
    public String getUPC() {
        return upc;
    }

    /**
     * Gets the department address key
     * @return the department address key
     */
    public String getAddress() {
        return address;
    }

    /**
     * Getst the description of the department
     * @return the description of the department
     */
    public String toString() {
        return name;
    }

    /**
     * Is this department the same as the object supplied
     * @param obj the object against which to compare
     */
    public boolean equals( Object obj ) {
        // Equality uses only the number: name, UPC and address are ignored.
        if ( obj instanceof Department ) {
            Department test = (Department) obj;
            if ( test.getNumber() == getNumber() ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets a hash code consistent with equals
     * @return the hash code of the department
     */
    public int hashCode() {
        // Uses the number alone, matching equals.
        return number;
    }
}
