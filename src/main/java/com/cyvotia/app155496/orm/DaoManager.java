/*
 * Declares an empty final class with no fields or methods.
 */
package com.cyvotia.app155496.orm;

public final class DaoManager {
}
