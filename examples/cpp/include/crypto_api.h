/* Cryptographic primitives used by the payment service */
#ifndef CRYPTO_API_H
#define CRYPTO_API_H

typedef int (*cipher_fn)(const char *key, int length);

typedef struct cipher_suite {
	cipher_fn encrypt;
	cipher_fn decrypt;
	int keyLength;
} cipher_suite;

// Encrypts a buffer with RSA
int rsa_encrypt(const char *key, int length);
// Decrypts a buffer with RSA
int rsa_decrypt(const char *key, int length);
// Signs a message digest
int ecdsa_sign(const char *digest, int length);
unsigned char *sha1_digest(const char *data, int length);

#endif
