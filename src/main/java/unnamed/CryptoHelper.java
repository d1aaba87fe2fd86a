/*
 * Passes a value and a key, read from StartActivity.cipherKey when the class loads, to
 * CipherUtil.decrypt, and returns an empty string whenever that call throws.
 */
package unnamed;

import android.util.Log;

import com.foto.city.nightphotoeditor.ad.StartActivity;

public class CryptoHelper {
    public static String key = ""+ StartActivity.cipherKey;
    public static String decrypt(String value){
        String postData = "";
        try {
             postData = CipherUtil.decrypt(key,value);
        }catch (Exception e){
            e.printStackTrace();
            Log.e("eror==>",""+e.getMessage());
        }
        return postData;
    }
}
