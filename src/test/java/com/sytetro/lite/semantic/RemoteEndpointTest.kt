/*
 * Checks that remoteEndpointValidationError returns null for a usable server URL and a set message
 * for each kind of bad one.
 */
package com.sytetro.lite.semantic

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class RemoteEndpointTest {
    @Test fun badServerUrlsAreRefused() {
        // Spaces around the URL are tolerated, and a port is allowed.
        assertNull(remoteEndpointValidationError(" https://ollama.example.ts.net:11434 "))
        assertEquals("Server URL is required.", remoteEndpointValidationError("  "))
        assertEquals("Server URL must begin with http:// or https://.", remoteEndpointValidationError("ftp://host/"))
        assertEquals("Server URLs cannot contain embedded credentials.", remoteEndpointValidationError("https://me:pw@host"))
        // An underscore in the host gets the missing-host message rather than the generic one.
        assertEquals("Server URL must include a host.", remoteEndpointValidationError("http://bad_host:80"))
        assertEquals("Server URLs cannot contain a query.", remoteEndpointValidationError("https://host/v1?key=1"))
        assertEquals("Enter a valid server URL.", remoteEndpointValidationError("http://host name"))
    }
}
