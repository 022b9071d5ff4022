#include "crypto_api.h"
#include <stdio.h>

// Signs and encrypts one payment record
int send_payment(const char *record, int length)
{
	cipher_suite suite;
	suite.encrypt = &rsa_encrypt;
	unsigned char *digest = sha1_digest(record, length);
	int rc = ecdsa_sign((const char *) digest, 20);
	if (rc != 0) {
		printf("sign failed %d\n", rc);
		return rc;
	}
	return rsa_encrypt(record, length);
}

int main()
{
	return send_payment("order 42", 8);
}
