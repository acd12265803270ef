/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package com.britelio.norbetor;

public final class Manifest
{
	public static final class permission
	{
		public static final String C2D_MESSAGE = "com.britelio.norbetor.permission.C2D_MESSAGE";
	}
}
