#include "crypto_api.h"
#include <stdio.h>

typedef int (*cipher_fn)(const char *key, int length);

/* The ciphers a payment channel uses */
typedef struct cipher_suite {
	cipher_fn fp_rsa_encrypt;
	cipher_fn fp_rsa_decrypt;
	int keyLength;
} cipher_suite;

// Signs and encrypts one payment record
int send_payment(cipher_suite *suite, const char *record, int length)
{
	unsigned char *digest = sha1_digest(record, length);
	int rc = ecdsa_sign((const char *) digest, 20);
	if (rc != 0) {
		printf("sign failed %d\n", rc);
		return rc;
	}
	return suite->fp_rsa_encrypt(record, length);
}

int main()
{
	cipher_suite suite;
	suite.fp_rsa_encrypt = &rsa_encrypt;
	rsa_decrypt("key", 3);
	return send_payment(&suite, "order 42", 8);
}
