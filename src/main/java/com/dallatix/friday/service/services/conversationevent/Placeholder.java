/*
 * Empty class with no fields or methods; it holds nothing.
 */
package com.dallatix.friday.service.services.conversationevent;

public class Placeholder {
}
