/*
 * Supplies a Credentials object to callers that need keys when they sign requests.
 */
package cn.synoza.lts.common.auth;

public interface CredentialsProvider {
    Credentials getCredentials();
}
