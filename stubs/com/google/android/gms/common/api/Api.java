// Stand-in for Google Play services' Api (com.google.android.gms.common.api.Api): names an API a client
// is built with, and the type of its options.
package com.google.android.gms.common.api;

/**
 * Carries no name, unlike the real class, so two instances differ only by identity.
 */
public final class Api<O> {
}
