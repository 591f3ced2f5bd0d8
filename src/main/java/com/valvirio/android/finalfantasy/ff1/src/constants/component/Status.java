package com.valvirio.android.finalfantasy.ff1.src.constants.component;

/**
 * Every status reports the same fixed type code. Value and index both return kindValue.
 */
public abstract class Status extends Component {
   private int kindValue;

   @Override
   public final int getType() {
      return -2146368767;
   }

   @Override
   public final int getValue() {
      return this.kindValue;
   }

   public final int getIndex() {
      return this.kindValue;
   }

   public final int getCode() {
      return getValue();
   }

   public final int getState() {
      return getIndex();
   }

   public final int getErrorCode() {
      return getValue();
   }

   public final int getRetryCount() {
      return getIndex();
   }

   public final boolean isBusy() {
      return isActive();
   }
}
