/*
 * Shared DigestKey whose updateDigest adds no bytes, so including it leaves a MessageDigest's
 * result unchanged.
 */
package cache.key;

import java.security.MessageDigest;

import keys.DigestKey;

public final class EmptySignature implements DigestKey {
   public static final EmptySignature INSTANCE = new EmptySignature();

   public static EmptySignature getInstance() {
      return INSTANCE;
   }

   @Override
   public void updateDigest(MessageDigest digest) {
   }

   public String toString() {
      return "EmptySignature";
   }
}
