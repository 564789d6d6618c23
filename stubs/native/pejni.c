/* Stand-in for the vendor's native AES library (libcsii_AESTelecomModule_v1_0.so), which is not available here. */
/*
 * Implements the three natives of com.melvitix.aesencryption.PEJniLib with the scheme the
 * stand-in backend (stubs/backend) shares:
 *   getNativeValue(key = plain JSON text, data = hex constant)
 *       AES-128-CBC/PKCS7 of the UTF-8 text; AES key = first 16 bytes of the decoded hex,
 *       IV = the next 16 bytes; returns standard Base64 without line breaks.
 *       The key and IV are remembered for aesNativeDecrypt.
 *   aesNativeDecrypt(cipherText)
 *       Base64-decodes and decrypts with the remembered key/IV; "" on any failure.
 *   setNativeAesKeyMode(mode, enabled)  (static)
 *       has no effect.
 *
 * Build: gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *            stubs/native/pejni.c -o libcsii_AESTelecomModule_v1_0.so -lcrypto
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <openssl/evp.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static unsigned char aes_key[16];
static unsigned char aes_iv[16];
static int have_key = 0;

/* ---- Java String <-> real UTF-8 bytes (JNI's own UTF is "modified" UTF-8) ---- */

static unsigned char *string_to_utf8(JNIEnv *env, jstring s, int *len)
{
    if (s == NULL) return NULL;
    jclass cls = (*env)->GetObjectClass(env, s);
    jmethodID getBytes = (*env)->GetMethodID(env, cls, "getBytes", "(Ljava/lang/String;)[B");
    jstring charset = (*env)->NewStringUTF(env, "UTF-8");
    jbyteArray arr = (jbyteArray)(*env)->CallObjectMethod(env, s, getBytes, charset);
    if ((*env)->ExceptionCheck(env) || arr == NULL) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    *len = (*env)->GetArrayLength(env, arr);
    unsigned char *buf = malloc((size_t)*len + 1);
    if (buf == NULL) return NULL;
    (*env)->GetByteArrayRegion(env, arr, 0, *len, (jbyte *)buf);
    buf[*len] = 0;
    return buf;
}

static jstring utf8_to_string(JNIEnv *env, const unsigned char *buf, int len)
{
    jbyteArray arr = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, arr, 0, len, (const jbyte *)buf);
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V");
    jstring charset = (*env)->NewStringUTF(env, "UTF-8");
    jstring out = (jstring)(*env)->NewObject(env, cls, ctor, arr, charset);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return (*env)->NewStringUTF(env, "");
    }
    return out;
}

static int hex_value(char c)
{
    if (c >= '0' && c <= '9') return c - '0';
    if (c >= 'a' && c <= 'f') return c - 'a' + 10;
    if (c >= 'A' && c <= 'F') return c - 'A' + 10;
    return -1;
}

/* Decodes the first 32 bytes (64 hex digits) of the constant into key and IV. */
static int load_key(const unsigned char *hex, int len)
{
    unsigned char bytes[32];
    if (len < 64) return 0;
    for (int i = 0; i < 32; i++) {
        int hi = hex_value((char)hex[2 * i]), lo = hex_value((char)hex[2 * i + 1]);
        if (hi < 0 || lo < 0) return 0;
        bytes[i] = (unsigned char)(hi * 16 + lo);
    }
    memcpy(aes_key, bytes, 16);
    memcpy(aes_iv, bytes + 16, 16);
    have_key = 1;
    return 1;
}

/* AES-128-CBC with PKCS7 padding; returns the output length or -1. */
static int aes_cbc(int encrypt, const unsigned char *in, int in_len, unsigned char *out)
{
    EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();
    int len = 0, total = -1;
    if (ctx == NULL) return -1;
    if (EVP_CipherInit_ex(ctx, EVP_aes_128_cbc(), NULL, aes_key, aes_iv, encrypt) == 1
            && EVP_CipherUpdate(ctx, out, &len, in, in_len) == 1) {
        total = len;
        if (EVP_CipherFinal_ex(ctx, out + total, &len) == 1) total += len;
        else total = -1;
    }
    EVP_CIPHER_CTX_free(ctx);
    return total;
}

JNIEXPORT jstring JNICALL
Java_com_melvitix_aesencryption_PEJniLib_getNativeValue(JNIEnv *env, jobject self, jstring key, jstring data)
{
    (void)self;
    int text_len = 0, hex_len = 0;
    unsigned char *text = string_to_utf8(env, key, &text_len);
    unsigned char *hex = string_to_utf8(env, data, &hex_len);
    unsigned char *cipher = NULL, *b64 = NULL;
    jstring result;

    pthread_mutex_lock(&lock);
    int cipher_len = -1;
    if (text != NULL && hex != NULL && load_key(hex, hex_len)) {
        cipher = malloc((size_t)text_len + 16);
        if (cipher != NULL) cipher_len = aes_cbc(1, text, text_len, cipher);
    }
    pthread_mutex_unlock(&lock);

    if (cipher_len >= 0) {
        b64 = malloc((size_t)(cipher_len + 2) / 3 * 4 + 1);
        int b64_len = b64 ? EVP_EncodeBlock(b64, cipher, cipher_len) : -1;
        result = utf8_to_string(env, b64 ? b64 : (const unsigned char *)"", b64_len < 0 ? 0 : b64_len);
    } else {
        result = (*env)->NewStringUTF(env, "");
    }
    free(text);
    free(hex);
    free(cipher);
    free(b64);
    return result;
}

JNIEXPORT jstring JNICALL
Java_com_melvitix_aesencryption_PEJniLib_aesNativeDecrypt(JNIEnv *env, jobject self, jstring cipherText)
{
    (void)self;
    int in_len = 0;
    unsigned char *in = string_to_utf8(env, cipherText, &in_len);
    if (in == NULL) return (*env)->NewStringUTF(env, "");

    /* Keep only Base64 characters (drops line breaks and spaces). */
    int n = 0, pad = 0;
    for (int i = 0; i < in_len; i++) {
        unsigned char c = in[i];
        if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                || c == '+' || c == '/' || c == '=') {
            in[n++] = c;
        }
    }
    in[n] = 0;
    if (n >= 1 && in[n - 1] == '=') pad++;
    if (n >= 2 && in[n - 2] == '=') pad++;

    jstring result = NULL;
    unsigned char *raw = malloc((size_t)n / 4 * 3 + 1);
    unsigned char *plain = malloc((size_t)n / 4 * 3 + 17);
    if (n > 0 && n % 4 == 0 && raw != NULL && plain != NULL) {
        int raw_len = EVP_DecodeBlock(raw, in, n);   /* counts the padding as zero bytes */
        if (raw_len >= 0) {
            raw_len -= pad;
            pthread_mutex_lock(&lock);
            int plain_len = have_key ? aes_cbc(0, raw, raw_len, plain) : -1;
            pthread_mutex_unlock(&lock);
            if (plain_len >= 0) result = utf8_to_string(env, plain, plain_len);
        }
    }
    free(in);
    free(raw);
    free(plain);
    return result != NULL ? result : (*env)->NewStringUTF(env, "");
}

JNIEXPORT void JNICALL
Java_com_melvitix_aesencryption_PEJniLib_setNativeAesKeyMode(JNIEnv *env, jclass cls, jint mode, jboolean enabled)
{
    (void)env;
    (void)cls;
    (void)mode;
    (void)enabled;
}
