/*
 * Checked exception for service failures that adds a code and a detail string to the message;
 * neither is validated, so either may be null.
 */
package com.dallatix.friday.service.core;

/**
 * Carries a code and a detail along with the message.
 */
public class ServiceException extends Exception {

  protected String code;
  protected String detail;

  public ServiceException(String msg, String code, String detail) {
    super(msg);
    this.code   = code;
    this.detail = detail;
  }

  public ServiceException(String msg, Throwable cause, String code, String detail) {
    super(msg, cause);
    this.code   = code;
    this.detail = detail;
  }

  public String getCode() {
    return code;
  }

  public String getDetail() {
    return detail;
  }
}
