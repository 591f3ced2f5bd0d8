package net.ixvatro.sqmk.android.lib.utils.http;

/**
 * Thrown when an exception happens during a request.
 */
public final class RequestException extends Exception
{
}
