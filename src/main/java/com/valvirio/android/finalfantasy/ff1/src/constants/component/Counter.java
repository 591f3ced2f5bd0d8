package com.valvirio.android.finalfantasy.ff1.src.constants.component;

public final class Counter extends Component {
   private int count;

   /**
    * Reports the count field as its type, unlike Status, which uses a fixed code.
    */
   @Override
   public final int getType() {
      return this.count;
   }

   // Names the party menu calls, as Status has them.

   public final boolean isBusy() {
      return isActive();
   }

   public final int getResult() {
      return getType();
   }
}
