package cn.synoza.lts.util.ctiam;

/**
 * Body of a token request: empty, since the signed headers carry the keys.
 */
public class GetTokenRequest {
}
