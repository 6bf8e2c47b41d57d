/*
 * Empty class with no members; SkuItem refers to one as its owner.
 */
package com.prilerex.bcrpgpaid;

public class SkuStore {
}
