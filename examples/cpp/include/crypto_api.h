/* Cryptographic primitives of the crypto library */
#ifndef CRYPTO_API_H
#define CRYPTO_API_H

// Encrypts a buffer with RSA
int rsa_encrypt(const char *key, int length);
// Decrypts a buffer with RSA
int rsa_decrypt(const char *key, int length);
// Signs a message digest
int ecdsa_sign(const char *digest, int length);
unsigned char *sha1_digest(const char *data, int length);

#endif
