/*
 * Wraps a non-null object as a DigestKey; equals and hashCode delegate to that object, while the
 * digest uses its toString.
 */
package cache.key;

import checks.Checks;

import java.security.MessageDigest;

import keys.DigestKey;

public final class ObjectKey implements DigestKey {
   public final Object object;

   public ObjectKey(Object object) {
      this.object = Checks.checkNotNull(object);
   }

   @Override
   public void updateDigest(MessageDigest digest) {
      // The digest takes the toString bytes in DigestKey.CHARSET, so unequal objects with the same
      // string give the same digest input.
      digest.update(this.object.toString().getBytes(DigestKey.CHARSET));
   }

   public boolean equals(Object other) {
      if(other instanceof ObjectKey) {
         ObjectKey otherKey = (ObjectKey)other;
         return this.object.equals(otherKey.object);
      } else {
         return false;
      }
   }

   public int hashCode() {
      return this.object.hashCode();
   }

   public String toString() {
      return "ObjectKey{object=" + this.object + '}';
   }
}
