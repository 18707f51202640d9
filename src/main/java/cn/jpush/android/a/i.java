/*
 * Runs on its own thread to finish handling one entry, passing the entry's URL to l.a and
 * reporting code 996 through ServiceInterface.a when that returns false. When ac_2.i is set, the
 * URL is fetched, d.a is run, the content is written to a per-message path, and a string built
 * from that path goes into ac_2.n. Without the flag, only the success steps run. Success reports
 * resultCode and then calls h.access$1600; failed steps report 1014 instead.
 */
package cn.jpush.android.a;

import android.content.Context;

import cn.jpush.android.service.ServiceInterface;

final class i extends Thread {
   /**
    * Filled once by the static initializer; index 0 prefixes the stored path and index 1 is
    * appended to the file path when entry.f() is true.
    */
   private static final String[] decodedStrings;
   final h owner;
   final h entry;
   final Context context;
   final int resultCode;

   static {
      String[] encoded = new String[]{"", ""};
      String[] decoded = new String[2];
      for(int index = 0; index < encoded.length; ++index) {
         char[] chars = encoded[index].toCharArray();
         int position = 0;
         // each character is XORed with a rotating five-value key
         do {
            byte key;
            switch(position % 5) {
            case 0:
               key = 56;
               break;
            case 1:
               key = 96;
               break;
            case 2:
               key = 15;
               break;
            case 3:
               key = 3;
               break;
            default:
               key = 98;
            }

            chars[position] = (char)(chars[position] ^ key);
            ++position;
         } while(position < chars.length);

         decoded[index] = (new String(chars)).intern();
      }

      decodedStrings = decoded;
   }

   /**
    * All four values are read only by run(), which reports resultCode on success.
    */
   i(h owner, h entry, Context context, int resultCode) {
      this.owner = owner;
      this.entry = entry;
      this.context = context;
      this.resultCode = resultCode;
   }

   public final void run() {
      String url = this.entry.ac_2.j;
      String messageId = this.entry.c;
      if(!l.a(url)) {
         ServiceInterface.a(this.entry.c, 996, this.context);
      } else if(this.entry.ac_2.i) {
         String content = null;
         boolean fetched = false;

         // up to four download attempts
         for(int attempt = 0; attempt < 4; ++attempt) {
            // Each pass calls n.a(url, 5, 5000L) and stops at the first result that n.a(content)
            // does not flag, so after four flagged results fetched stays false.
            content = cn.jpush.android.c.n.a(url, 5, 5000L);
            if(!cn.jpush.android.c.n.a(content)) {
               fetched = true;
               break;
            }
         }

         // A failed download reports both 1014 and 1021, the latter with a.b(context, url) as
         // extra data, and writes nothing.
         if(!fetched) {
            ServiceInterface.a(messageId, 1014, this.context);
            ServiceInterface.a(messageId, 1021, cn.jpush.android.c.a.b(this.context, url), this.context);
            cn.jpush.android.c.r.b();
         } else {
            String baseUrl = url.substring(0, url.lastIndexOf("") + 1);
            // A false result from d.a stops here, before any file is written, calling r.b() and
            // then reporting 1014.
            if(!d.a(this.entry.ac_2.k, this.context, baseUrl, messageId, this.entry.f())) {
               cn.jpush.android.c.r.b();
               ServiceInterface.a(messageId, 1014, this.context);
               return;
            }

            StringBuilder pathBuilder;
            if(this.entry.f()) {
               pathBuilder = new StringBuilder(String.valueOf(cn.jpush.android.c.k.b(this.context, messageId)));
               pathBuilder.append(messageId);
               pathBuilder.append(decodedStrings[1]);
            } else {
               pathBuilder = new StringBuilder(String.valueOf(cn.jpush.android.c.k.a(this.context, messageId)));
               pathBuilder.append(messageId);
            }

            String path = pathBuilder.toString();
            // If m.a returns false, the entry is reported as 1014, never reaches h.access$1600,
            // and ac_2.n keeps its old value.
            if(!cn.jpush.android.c.m.a(path, content, this.context)) {
               ServiceInterface.a(messageId, 1014, this.context);
               return;
            }

            StringBuilder uriBuilder = new StringBuilder();
            uriBuilder.append(decodedStrings[0]);
            uriBuilder.append(path);
            this.entry.ac_2.n = uriBuilder.toString();
            ServiceInterface.a(messageId, this.resultCode, this.context);
            h.access$1600(this.owner, this.entry, this.context);
         }
      } else {
         ServiceInterface.a(messageId, this.resultCode, this.context);
         h.access$1600(this.owner, this.entry, this.context);
      }

   }
}
