/*
 * Declares an empty public class with no fields or methods.
 */
package com.dallatix.friday.service.services.stub;

public class ServiceStub {
}
