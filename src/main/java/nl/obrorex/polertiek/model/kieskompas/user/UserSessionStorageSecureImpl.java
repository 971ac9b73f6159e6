/*
 * Stores the session token in private SharedPreferences, encrypted with AES in CTR mode and
 * Base64-encoded, and decrypts it on read. Every caught crypto failure is printed and turned into
 * null. After such a failure, put stores null, and get and getObservable then report null or an
 * error, as if nothing were stored. hasToken only checks that an entry exists, not that it
 * decrypts.
 */
package nl.obrorex.polertiek.model.kieskompas.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import nl.obrorex.polertiek.ApplicationContext;
import nl.obrorex.polertiek.R;

import rx.Observable;
import rx.Subscriber;

public class UserSessionStorageSecureImpl implements UserSessionStorage {

    private final SharedPreferences preferences;

    private final String storageName;

    /**
     * Both strings become the key and IV bytes through getBytes(). AES needs a 16, 24 or 32 byte
     * key and CTR needs a 16 byte IV; otherwise init throws, and encrypt and decrypt return null.
     */
    private static final String KEY = "YOUR_AES_KEY_16B";
    private static final String IV = "fk0tt012hy21101h";

    public UserSessionStorageSecureImpl() {
        final Context context = ApplicationContext.get();
        this.storageName = context.getString(R.string.user_session_storage_name);
        this.preferences = context.getSharedPreferences(storageName, Context.MODE_PRIVATE);
    }

    private String decrypt(String encryptedToken)
    {
        String result = null;
        try
        {
            SecretKeySpec keySpec = new SecretKeySpec(KEY.getBytes(), "AES");
            Cipher cipher;
            // Requests the "BC" provider explicitly; if it is not installed,
            // NoSuchProviderException is caught below and the method returns null.
            cipher = Cipher.getInstance("AES/CTR/NoPadding", "BC");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(IV.getBytes()));  // Initialize the Cipher
            // CTR with no padding keeps lengths equal, so the ciphertext decodes to exactly as
            // many bytes as the token had. A string that is not valid Base64 makes Base64.decode
            // throw IllegalArgumentException. None of these catches handle that exception, so it
            // propagates out of get().
            byte[] clear = cipher.doFinal(Base64.decode(encryptedToken, Base64.NO_WRAP));
            result = new String(clear, "UTF-8");
        }

        catch (NoSuchProviderException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchPaddingException e)
        {
            e.printStackTrace();
        }
        catch (InvalidAlgorithmParameterException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (InvalidKeyException e)
        {
            e.printStackTrace();
        }
        catch (BadPaddingException e)
        {
            e.printStackTrace();
        }
        catch (IllegalBlockSizeException e)
        {
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        // Still null when any caught exception occurred, which callers treat as no token.
        return  result;
    }

    private String encrypt(String input)
    {
        String result = null;

        try
        {
            // Create key and cipher
            SecretKeySpec keySpec = new SecretKeySpec(KEY.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding", "BC");
            // encrypt the text
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(IV.getBytes()));
            // For a 20-byte token the ciphertext is also 20 bytes, and NO_WRAP Base64 turns that
            // into 28 characters with no line breaks.
            byte[] encrypted = cipher.doFinal(input.getBytes());
            result = Base64.encodeToString(encrypted, Base64.NO_WRAP);
        }

        catch (NoSuchProviderException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchPaddingException e)
        {
            e.printStackTrace();
        }
        catch (InvalidAlgorithmParameterException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (InvalidKeyException e)
        {
            e.printStackTrace();
        }
        catch (BadPaddingException e)
        {
            e.printStackTrace();
        }
        catch (IllegalBlockSizeException e)
        {
            e.printStackTrace();
        }
        // Null on failure. put passes it to putString, and SharedPreferences treats a null value
        // as removing the entry.
        return result;
    }

    @Override
    public void clear() {
        preferences.edit().remove(storageName).apply();
    }

    @Override
    public String get() {
        // hasToken guards the decrypt call, so an absent entry returns null without touching the
        // cipher.
        return hasToken() ? decrypt(preferences.getString(storageName, null)) : null;
    }

    @Override
    public Observable<String> getObservable() {
        // Decrypts once, at call time; an entry that cannot be decrypted gives null and so the
        // error Observable, the same as no entry.
        final String token = get();
        return token != null ?
                Observable.create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        try {
                            subscriber.onNext(token);
                            subscriber.onCompleted();
                        } catch (Throwable ex) {
                            subscriber.onError(ex);
                        }
                    }
                }) :
                Observable.error(new IllegalStateException("no user session data in storage"));
    }

    @Override
    public boolean hasToken() {
        final String token = preferences.getString(storageName, null);
        return token != null;
    }

    @Override
    public void put(final String token) {
        preferences.edit().putString(storageName, encrypt(token)).apply();
    }
}
