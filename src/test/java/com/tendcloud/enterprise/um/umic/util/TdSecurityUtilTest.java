/*
 * Checks that encryption returns the lowercase hex SHA-1 of td, the input's MD5 hex and 001 joined
 * in that order.
 */
package com.tendcloud.enterprise.um.umic.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TdSecurityUtilTest {

	@Test
	public void encryptionIsSaltedSha1OfMd5() {
		// printf 'td%s001' "$(printf 123456 | md5sum | cut -d' ' -f1)" | sha1sum
		assertEquals("08b83c2378340ab7881506f0d188d57a1d750c3c", TdSecurityUtil.encryption("123456"));
	}
}
