package com.valvirio.android.finalfantasy.ff1.src.util.random;

/**
 * All state is static, so every caller shares one sequence.
 */
public final class MersenneTwister {
   private static long[] mt = new long[624];
   private static int index = 1;
   private static boolean seeded = false;
   private static long[] state = null;
   private static int next = 0;

   public static int nextInt() {
      --index;
      // The table is refilled when the counter reaches zero. index starts at 1, so the first call
      // fills it.
      if(index == 0) {
         long[] p = mt;
         long y;
         long n;
         int kk;
         if(!seeded) {
            // If nothing has been seeded, the first use seeds with 5489.
            y = 5489L;
            seed(y);
         }

         index = 624;
         state = mt;
         next = 0;
         kk = 0;
         n = 228L;

         while(true) {
            --n;
            if(n == 0L) {
               n = 397L;

               while(true) {
                  --n;
                  if(n == 0L) {
                     p[kk] = p[kk + 397 - 624] ^ mix(p[kk + 0], mt[kk + 0]);
                     break;
                  }

                  p[kk] = p[kk + 397 - 624] ^ mix(p[kk + 0], p[kk + 1]);
                  ++kk;
               }
               break;
            }

            p[kk] = p[kk + 397] ^ mix(p[kk + 0], p[kk + 1]);
            ++kk;
         }
      }

      long r = state[next++];
      r ^= r >> 11 & -1L;
      r ^= r << 7 & 0x9d2c5680L;
      r ^= r << 15 & 0xefc60000L;
      r ^= r >> 18 & -1L;
      // The tempered value fits in 32 bits, so shifting right by one gives 0 to 2^31−1.
      return (int)(r >> 1);
   }

   private static long mix(long a, long b) {
      long r = a & 2147483648L | b & 2147483647L;
      r = r >>> 1;
      if((b & 1L) != 0L) {
         r = r ^ 2567483615L;
      }

      return r;
   }

   /**
    * Only the low 32 bits of v are kept. index returns to 1, so the next call refills the table.
    */
   public static void seed(long v) {
      mt[0] = v & 4294967295L;

      for(int i = 1; i < 624; ++i) {
         mt[i] = (long)i + 1812433253L * (mt[i - 1] ^ mt[i - 1] >> 30);
         // Each entry is masked so it behaves as 32-bit unsigned arithmetic.
         mt[i] = mt[i] & 4294967295L;
      }

      index = 1;
      seeded = true;
   }
}
