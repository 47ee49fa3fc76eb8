/*
 * Exposes one static boolean check that delegates entirely to a Tink FIPS utility call.
 */
package crypto.fips;

import com.google.crypto.tink.config.internal.TinkFipsUtil;

public abstract class CryptoFipsCheck {

   /**
    * 判断是否开启FIPS
    */
   public static boolean isFipsEnabled() {

      return TinkFipsUtil.c();
   }

}
