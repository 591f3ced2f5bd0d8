/*
 * Mutable holder for one name string, set at construction and writable afterwards.
 */
package com.valvirio.android.finalfantasy.battle;

public final class NameHolder {
  public String name;
  
  public NameHolder(String n) {
    name = n;
  }
}
