/*
 * Builds a PDF 1.4 file for exported notes. It first turns the notes into styled lines, wrapping
 * bodies by word and starting a new page every 48 lines. It then writes the catalog, the page
 * tree, two Type1 fonts and a page-plus-content object pair for each page, recording each object's
 * byte offset for the xref table. Objects 1–4 are fixed, and page i uses objects 5+2i and 6+2i.
 */
package com.sytetro.lite.data

import java.io.ByteArrayOutputStream
import java.util.Locale

/** Self-contained PDF encoder for note export files. */
object NoteTransferPdf {
    /**
     * US Letter size in points.
     */
    private const val PageWidth = 612f
    private const val PageHeight = 792f
    private const val Left = 54f
    private const val Top = 738f
    private const val LineCount = 48
    /**
     * A single word longer than this is kept whole on its own line.
     */
    private const val MaxWrappedCharacters = 92

    /**
     * F1 and F2 are the resource names for objects 3 (Helvetica) and 4 (Helvetica-Bold).
     */
    private enum class LineStyle(val font: String, val size: Float) {
        Header("F2", 15f),
        Title("F2", 12f),
        Meta("F1", 8f),
        Body("F1", 10f)
    }

    private data class Line(val text: String, val style: LineStyle)

    fun encode(notes: List<NoteTransferRow>): ByteArray {
        val pages = ArrayList<List<Line>>()
        var current = ArrayList<Line>()
        /**
         * Flushes the page before appending, so pages never exceed LineCount lines.
         */
        fun add(text: String, style: LineStyle) {
            if (current.size >= LineCount) {
                pages += current
                current = ArrayList()
            }
            current += Line(text, style)
        }
        add("Ledger Lite Notes Export", LineStyle.Header)
        add("", LineStyle.Body)
        if (notes.isEmpty()) add("No notes to export.", LineStyle.Body)
        for (note in notes) {
            val title = note.title.ifBlank { "(untitled)" }
            val tags = if (note.tags.isEmpty()) "" else "   Tags: ${note.tags.joinToString(", ")}"
            add(title, LineStyle.Title)
            add("${note.createdDate}$tags", LineStyle.Meta)
            val body = note.body
            // Paragraphs split on "\n", and blank ones stay blank lines. A word goes to a new line
            // when joining would pass 92 characters; for example, a 90-character line plus "abc"
            // gives a 94-character candidate, so "abc" starts the next line.
            val wrapped = if (body.isEmpty()) listOf("") else body.split("\n").flatMap { paragraph ->
                if (paragraph.isEmpty()) return@flatMap listOf("")
                val lines = mutableListOf<String>()
                var value = ""
                for (word in paragraph.split(" ")) {
                    val candidate = if (value.isEmpty()) word else "$value $word"
                    if (candidate.length > MaxWrappedCharacters && value.isNotEmpty()) {
                        lines += value
                        value = word
                    } else value = candidate
                }
                lines += value
                lines
            }
            wrapped.forEach { add(it, LineStyle.Body) }
            add("", LineStyle.Body)
        }
        /**
         * The header line guarantees that at least one page exists.
         */
        if (current.isNotEmpty()) pages += current

        val output = ByteArrayOutputStream()
        val offsets = mutableMapOf<Int, Int>()
        /**
         * ISO-8859-1 writes one byte per character, so output.size() stays a valid byte offset.
         */
        fun write(value: String) = output.write(value.toByteArray(Charsets.ISO_8859_1))
        fun startObject(number: Int) {
            // Records the offset before the object header, as the xref entries need.
            offsets[number] = output.size()
            write("$number 0 obj\n")
        }

        write("%PDF-1.4\n")
        startObject(1)
        write("<< /Type /Catalog /Pages 2 0 R >>\nendobj\n")
        /**
         * Page references are known ahead of time from the fixed numbering, even though the page
         * objects are written later.
         */
        val kids = pages.indices.joinToString(" ") { "${5 + it * 2} 0 R" }
        startObject(2)
        write("<< /Type /Pages /Kids [$kids] /Count ${pages.size} >>\nendobj\n")
        startObject(3)
        write("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>\nendobj\n")
        startObject(4)
        write("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica-Bold /Encoding /WinAnsiEncoding >>\nendobj\n")
        pages.forEachIndexed { pageIndex, pageLines ->
            val pageObject = 5 + pageIndex * 2
            val contentObject = pageObject + 1
            val stream = buildString {
                append("BT\n")
                pageLines.forEachIndexed { index, line ->
                    append("/${line.style.font} ${line.style.size} Tf\n")
                    // The first line is placed absolutely, and each later Td moves 14 pt down
                    // relative to it.
                    if (index == 0) append("$Left $Top Td\n") else append("0 -14.0 Td\n")
                    // Backslash and parentheses are escaped for PDF literal strings, and anything
                    // outside printable ASCII, including tabs, becomes '?'.
                    val escaped = buildString {
                        line.text.forEach { character ->
                            when (character) {
                                '\\' -> append("\\\\")
                                '(' -> append("\\(")
                                ')' -> append("\\)")
                                in ' '..'~' -> append(character)
                                else -> append('?')
                            }
                        }
                    }
                    append("($escaped) Tj\n")
                }
                append("ET\n")
            }.toByteArray(Charsets.ISO_8859_1)
            startObject(pageObject)
            write("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 $PageWidth $PageHeight] /Resources << /Font << /F1 3 0 R /F2 4 0 R >> >> /Contents $contentObject 0 R >>\nendobj\n")
            startObject(contentObject)
            // The length is the stream's byte count, taken from the encoded bytes.
            write("<< /Length ${stream.size} >>\nstream\n")
            output.write(stream)
            write("\nendstream\nendobj\n")
        }
        val xref = output.size()
        /**
         * For example, 3 pages give 10 objects and an xref size of 11, counting object 0.
         */
        val objectCount = 4 + pages.size * 2
        write("xref\n0 ${objectCount + 1}\n")
        /**
         * Free-list head for object 0; each entry is exactly 20 bytes including the trailing space
         * and newline.
         */
        write("0000000000 65535 f \n")
        for (number in 1..objectCount) {
            write(String.format(Locale.ROOT, "%010d 00000 n \n", offsets.getValue(number)))
        }
        /**
         * startxref points at the byte where the "xref" keyword begins.
         */
        write("trailer\n<< /Size ${objectCount + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF")
        return output.toByteArray()
    }
}
