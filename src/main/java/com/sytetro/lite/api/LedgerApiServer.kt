package com.sytetro.lite.api

import fi.iki.elonen.NanoHTTPD
import java.io.InputStream
import java.net.NetworkInterface
import java.net.Socket

class LedgerApiServer(port: Int) : NanoHTTPD(port) {
  data class RequestAuth(
    val resolution: CallerResolution,
    val tailnet: Boolean,
  )

  // Remembers the local address and interface a connection arrived on while its handler runs.
  override fun createClientHandler(finalAccept: Socket, inputStream: InputStream): ClientHandler =
    object : ClientHandler(inputStream, finalAccept) {
      override fun run() {
        val arrival = connectionArrival
        val localAddress = finalAccept.localAddress
        // A failed interface lookup leaves the name null instead of dropping the connection.
        val localInterface = try {
          NetworkInterface.getByInetAddress(localAddress)?.name
        } catch(_: Throwable) {
          null
        }
        arrival.set(ApiAuth.Arrival(localAddress?.hostAddress, localInterface))
        try {
          super.run()
        } finally {
          arrival.remove()
        }
      }
    }
}
