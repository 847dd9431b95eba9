/*
 * Empty serializable type whose fixed serialVersionUID is its only member.
 */
package com.tendcloud.enterprise.um.umic.entity;

import java.io.Serializable;

/**
 * Travels over RMI in the signatures of UMSecurityService and SecurityService.
 */
public class App implements Serializable {

	private static final long serialVersionUID = 1L;

}
