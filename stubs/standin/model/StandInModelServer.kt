/*
 * STAND-IN, not app code: a local model server for tests, in place of an Ollama or
 * OpenAI-compatible host (none can run here). It listens on 127.0.0.1 on a free port and speaks
 * `POST /api/generate` (Ollama, non-streaming) and `POST /v1/chat/completions` (OpenAI-compatible,
 * non-streaming) in the JSON shapes the app's clients send and decode. It is no language model:
 * it answers deterministically from the prompt it gets, by recognising which caller's prompt it
 * is and replying in the shape that caller parses (route code, Y/N, NOTE/RELEVANCE/FACT/QUOTE
 * blocks, budget-plan JSON, receipt JSON, calorie JSON, SUPPORTED/UNSUPPORTED, bullet summaries,
 * cleaned text, an answer citing [n]). Words of the question are matched against the sources.
 * Written from the callers' prompt and parsing code. Tests start it and point the settings'
 * base URL at [baseUrl]; the app never starts it.
 */
package standin.model

import fi.iki.elonen.NanoHTTPD
import java.time.LocalDate
import java.time.Month
import java.time.YearMonth
import java.util.Collections
import java.util.Locale
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

/**
 * [models]: the model names it serves; empty serves any non-blank name. A name it does not serve
 * gets 404, as a server without that model answers.
 */
class StandInModelServer(private val models: Set<String> = emptySet()) : NanoHTTPD("127.0.0.1", 0), AutoCloseable {

    private val received = Collections.synchronizedList(mutableListOf<String>())

    /** Every prompt received so far, oldest first. */
    val prompts: List<String> get() = synchronized(received) { received.toList() }

    val baseUrl: String get() = "http://127.0.0.1:$listeningPort"

    fun startServer(): StandInModelServer = apply { start(SOCKET_READ_TIMEOUT, true) }

    override fun close() = stop()

    override fun serve(session: IHTTPSession): Response {
        // Only POST is answered here, and every other method gets 405; a real Ollama or
        // OpenAI-compatible host also serves GET routes, such as Ollama's /api/tags or /v1/models.
        if (session.method != Method.POST) return error(Response.Status.METHOD_NOT_ALLOWED, "POST only")
        // The body is read by Content-Length only: a chunked request without that header reads as
        // empty and gets 400, where a real host decodes chunked bodies.
        val length = session.headers["content-length"]?.toIntOrNull() ?: 0
        val bytes = ByteArray(length)
        var read = 0
        while (read < length) {
            val n = session.inputStream.read(bytes, read, length - read)
            if (n < 0) break
            read += n
        }
        val body = runCatching { Json.parseToJsonElement(String(bytes, 0, read, Charsets.UTF_8)).jsonObject }
            .getOrElse { return error(Response.Status.BAD_REQUEST, "invalid JSON") }
        val model = body["model"]?.jsonPrimitive?.contentOrNull.orEmpty()
        if (model.isBlank()) return error(Response.Status.BAD_REQUEST, "model is required")
        if (models.isNotEmpty() && model !in models) return error(Response.Status.NOT_FOUND, "model '$model' not found")
        return when (session.uri.trimEnd('/')) {
            "/api/generate" -> {
                val prompt = body["prompt"]?.jsonPrimitive?.contentOrNull.orEmpty()
                received += prompt
                val text = reply(prompt)
                json(buildJsonObject {
                    put("model", model)
                    // created_at is fixed at the epoch and eval_count counts words of the reply,
                    // where Ollama reports the time of the reply and a token count.
                    put("created_at", "1970-01-01T00:00:00Z")
                    put("response", text)
                    put("done", true)
                    put("done_reason", "stop")
                    put("eval_count", words(text).size)
                })
            }
            "/v1/chat/completions" -> {
                // Only the content of the last user message is read; system and earlier messages
                // never reach reply, whereas a chat model receives the whole list.
                val prompt = (body["messages"] as? JsonArray).orEmpty()
                    .lastOrNull { it.jsonObject["role"]?.jsonPrimitive?.contentOrNull == "user" }
                    ?.jsonObject?.get("content")?.jsonPrimitive?.contentOrNull.orEmpty()
                received += prompt
                val text = reply(prompt)
                json(buildJsonObject {
                    // The id is the running prompt count, created is always 0 and no usage object
                    // is added, while OpenAI-compatible hosts give a unique id, the creation time
                    // in seconds and token usage. A request with stream set to true still gets
                    // this single object rather than server-sent events.
                    put("id", "chatcmpl-standin-${received.size}")
                    put("object", "chat.completion")
                    put("created", 0)
                    put("model", model)
                    put("choices", buildJsonArray {
                        add(buildJsonObject {
                            put("index", 0)
                            putJsonObject("message") { put("role", "assistant"); put("content", text) }
                            put("finish_reason", "stop")
                        })
                    })
                })
            }
            else -> error(Response.Status.NOT_FOUND, "404 page not found")
        }
    }

    private fun json(value: JsonObject): Response =
        newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", value.toString())

    private fun error(status: Response.Status, message: String): Response =
        newFixedLengthResponse(status, "application/json; charset=utf-8", buildJsonObject { put("error", message) }.toString())

    /**
     * Unlike a language model, reply depends only on the prompt's wording. The first matching
     * marker picks the handler, so a prompt holding two markers is answered by the one listed
     * first, and any other prompt gets back its last non-blank line, cut to 200 characters.
     */
    companion object {
        /** The reply to one prompt, by the caller the prompt's wording names. */
        fun reply(prompt: String): String = when {
            "Answer (S, BR, BE, or B):" in prompt -> route(lineAfter(prompt, "Query:"))
            "Answer (single letter, Y or N):" in prompt -> gate(prompt)
            "For each NOTE below" in prompt -> evidence(prompt)
            "into a JSON plan" in prompt -> budgetPlan(lineAfter(prompt, "Question:"))
            prompt.startsWith("Check whether the sources support the answer") -> validation(prompt)
            prompt.startsWith("Answer the question using only the numbered sources") -> answer(prompt)
            "Summarize these notes for" in prompt -> summary(prompt)
            "USER_TEXT_BEGIN" in prompt -> clean(prompt)
            "Read this receipt text" in prompt -> receipt(prompt)
            "calorie" in prompt.lowercase(Locale.ROOT) && "JSON" in prompt -> calories(prompt)
            else -> "Stand-in model ready: " + prompt.lines().lastOrNull { it.isNotBlank() }.orEmpty().trim().take(200)
        }

        private val STOP = setOf(
            "the", "and", "for", "what", "when", "where", "which", "who", "why", "how", "did", "does", "was",
            "were", "are", "have", "has", "had", "about", "with", "from", "that", "this", "there", "their",
            "your", "you", "say", "said", "any", "ever", "all", "much", "many", "times", "time", "mention",
            "mentioned", "note", "notes", "wrote", "write", "tell", "know", "been", "into", "out", "not",
            "can", "could", "would", "should", "will", "its", "our", "his", "her", "she", "him", "they",
            "them", "then", "than", "also", "just", "only", "some", "last", "first", "most", "recent",
            "latest", "earliest", "do", "is", "my", "me", "i",
        )

        private fun words(text: String): List<String> =
            Regex("[a-z0-9]+").findAll(text.lowercase(Locale.ROOT)).map { it.value }.toList()

        /** Content words, a plural "s" dropped, so "dogs" meets "dog". */
        private fun keywords(text: String): Set<String> =
            words(text).filter { it.length >= 3 && it !in STOP }.map { if (it.length > 3 && it.endsWith("s")) it.dropLast(1) else it }.toSet()

        private fun hits(question: Set<String>, text: String): Int = question.count { it in keywords(text) }

        private fun lineAfter(prompt: String, label: String): String =
            prompt.lines().firstOrNull { it.trim().startsWith(label) }?.trim()?.removePrefix(label)?.trim()
                ?: prompt.substringAfter(label, "").trim().lines().firstOrNull { it.isNotBlank() }.orEmpty().trim()

        private fun sentences(text: String): List<String> =
            text.split(Regex("(?<=[.!?])\\s+|\\n+")).map { it.trim() }.filter { it.isNotEmpty() }

        /** The sentence of [text] sharing most words with the question; the first on a tie. */
        private fun bestSentence(question: Set<String>, text: String): String =
            sentences(text).maxByOrNull { hits(question, it) }.orEmpty()

        private fun route(query: String): String {
            val w = words(query).toSet()
            val q = " " + words(query).joinToString(" ") + " "
            return when {
                w.any { it in setOf("first", "earliest", "original", "initial", "initially") } -> "BE"
                w.any { it in setOf("latest", "last", "current", "currently", "recently") } || " most recent " in q -> "BR"
                w.any { it in setOf("ever", "count", "total", "sum", "average", "always", "never", "max", "min") } ||
                    " how many " in q || " how often " in q || " any time " in q ||
                    w.any { it.endsWith("est") && it.length > 5 } -> "B"
                else -> "S"
            }
        }

        private fun gate(prompt: String): String {
            val question = keywords(prompt.substringAfter("Question:").substringBefore("Retrieved summaries:"))
            val summaries = prompt.substringAfter("Retrieved summaries:").substringBefore("Answer Y only")
            return if (hits(question, summaries) > 0) "Y" else "N"
        }

        private val NOTE_HEADER = Regex("(?m)^NOTE (\\d+)$")

        private fun evidence(prompt: String): String {
            val question = keywords(prompt.substringAfter("Question:").substringBefore("\nNOTE "))
            val headers = NOTE_HEADER.findAll(prompt).toList()
            return headers.mapIndexed { i, header ->
                val block = prompt.substring(header.range.last + 1, headers.getOrNull(i + 1)?.range?.first ?: prompt.length)
                val date = lineAfter(block, "DATE:")
                val title = lineAfter(block, "TITLE:")
                val body = block.substringAfter("BODY:", "").trim()
                val found = hits(question, "$title $body")
                val share = if (question.isEmpty()) 0f else found.toFloat() / question.size
                val relevance = when {
                    found == 0 -> 0
                    share >= 0.5f -> 3
                    share >= 0.25f -> 2
                    else -> 1
                }
                buildString {
                    append("NOTE ${header.groupValues[1]}\nRELEVANCE: $relevance")
                    if (relevance > 0) {
                        val sentence = bestSentence(question, body).ifBlank { title }
                        append("\nFACT: On $date the note \"$title\" says: ${sentence.take(150)}")
                        append("\nQUOTE: ${sentence.take(110)}")
                    }
                }
            }.joinToString("\n\n")
        }

        private fun budgetPlan(question: String): String {
            val w = words(question).toSet()
            val q = " " + words(question).joinToString(" ") + " "
            val metric = when {
                w.any { it in setOf("left", "remaining", "remain", "leftover") } -> "remaining"
                w.any { it in setOf("percent", "percentage", "utilization", "utilisation") } || "%" in question ||
                    " how much of " in q -> "utilization"
                else -> "actual"
            }
            val perCategory = w.any { it.startsWith("categor") || it in setOf("each", "which", "per") }
            val superlative = perCategory && w.any {
                it in setOf("which", "most", "highest", "lowest", "least", "biggest", "largest", "smallest")
            }
            val today = LocalDate.now()
            val named = Month.entries.firstOrNull { it.name.lowercase(Locale.ROOT) in w }
            val year = w.firstOrNull { it.length == 4 && it.all(Char::isDigit) }?.toInt() ?: today.year
            val time = Regex("\\d{4}-\\d{2}-\\d{2}\\.\\.\\d{4}-\\d{2}-\\d{2}|\\d{4}-\\d{2}").find(question)?.value
                ?: named?.let { YearMonth.of(year, it).toString() }
                ?: if (" last month " in q || " previous month " in q) YearMonth.from(today).minusMonths(1).toString() else "active_month"
            return buildJsonObject {
                put("metric", metric)
                put("grouping", if (perCategory) "per_category" else "overall")
                put("time", time)
                put("superlative", superlative)
            }.toString()
        }

        private fun validation(prompt: String): String {
            val answer = keywords(prompt.substringAfter("\nAnswer:").substringBefore("\nSources:").replace(Regex("\\[\\d+]"), ""))
            val sources = prompt.substringAfter("\nSources:")
            val share = if (answer.isEmpty()) 0f else hits(answer, sources).toFloat() / answer.size
            return if (share >= 0.5f) "SUPPORTED\nThe sources state what the answer says." else "UNSUPPORTED\nThe sources do not state what the answer says."
        }

        private val SOURCE_HEADER = Regex("(?m)^\\[(\\d+)] (\\S+) ?(.*)$")

        private fun answer(prompt: String): String {
            val question = keywords(lineAfter(prompt, "Question:"))
            val section = prompt.substringAfter("Question:").substringBeforeLast("\nAnswer:")
            val headers = SOURCE_HEADER.findAll(section).toList()
            val scored = headers.mapIndexed { i, header ->
                val text = section.substring(header.range.last + 1, headers.getOrNull(i + 1)?.range?.first ?: section.length).trim()
                Triple(header, text, hits(question, header.groupValues[3] + " " + text))
            }.filter { it.third > 0 }.sortedByDescending { it.third }.take(3)
            if (scored.isEmpty()) return "I don't know. The sources do not answer the question."
            return scored.joinToString(" ") { (header, text, _) ->
                val title = header.groupValues[3].ifBlank { "Untitled" }
                "On ${header.groupValues[2]}, \"$title\": ${bestSentence(question, text).ifBlank { title }.trimEnd('.')} [${header.groupValues[1]}]."
            }
        }

        private val SUMMARY_SOURCE = Regex("(?m)^\\[(\\d{4}-\\d{2}-\\d{2})T[^\\]]*] (.*)$")

        private fun summary(prompt: String): String {
            val limit = if ("Write 3 to 5 bullet points" in prompt) 5 else 6
            val entries = SUMMARY_SOURCE.findAll(prompt).toList()
            if (entries.isEmpty()) return "- No notes were written in this period."
            return entries.take(limit).mapIndexed { i, entry ->
                val body = prompt.substring(entry.range.last + 1, entries.getOrNull(i + 1)?.range?.first ?: prompt.length).trim()
                val first = sentences(body).firstOrNull()?.trimEnd('.', '!', '?') ?: "no details"
                "- On ${entry.groupValues[1]} you wrote about ${entry.groupValues[2]}: $first."
            }.joinToString("\n")
        }

        private fun lightClean(text: String): String {
            var out = text.lines().joinToString("\n") { it.trim().replace(Regex(" {2,}"), " ") }
            out = out.replace(Regex("\\bi\\b"), "I")
            out = out.replace(Regex("(^|[.!?]\\s+|\\n)([a-z])")) { it.groupValues[1] + it.groupValues[2].uppercase(Locale.ROOT) }
            return if (out.isNotEmpty() && out.last().isLetterOrDigit()) "$out." else out
        }

        private fun clean(prompt: String): String {
            val text = prompt.substringAfter("USER_TEXT_BEGIN").substringBeforeLast("USER_TEXT_END").trim()
            val instruction = if ("\nInstruction:" in prompt) lineAfter(prompt, "Instruction:") else ""
            val lower = instruction.lowercase(Locale.ROOT)
            fun unquote(s: String) = s.trim().trim('"', '\'', '.').trim()
            val replace = Regex("(?i)^replace (.+?) with (.+)$").find(instruction.trim())
            return when {
                instruction.isBlank() -> lightClean(text)
                replace != null -> text.replace(unquote(replace.groupValues[1]), unquote(replace.groupValues[2]), ignoreCase = true)
                lower.startsWith("append ") || lower.startsWith("add ") ->
                    listOf(text, unquote(instruction.substringAfter(' '))).filter { it.isNotBlank() }.joinToString("\n")
                "uppercase" in lower || "upper case" in lower -> text.uppercase(Locale.ROOT)
                "lowercase" in lower || "lower case" in lower -> text.lowercase(Locale.ROOT)
                "bullet" in lower -> sentences(text).joinToString("\n") { "- $it" }
                text.isBlank() -> lightClean(unquote(instruction))
                else -> lightClean(text)
            }
        }

        private val AMOUNT = Regex("(\\d+)[.,](\\d{2})(?!\\d)")

        private fun receipt(prompt: String): String {
            val text = prompt.substringAfter("Receipt text:").trim()
            val options = prompt.substringAfter("(one of: ", "").substringBefore(")\n").split(", ").filter { it.isNotBlank() }
            val lines = text.lines().map { it.trim() }.filter { it.isNotEmpty() }
            fun amount(line: String) = AMOUNT.findAll(line).lastOrNull()?.let { "${it.groupValues[1]}.${it.groupValues[2]}" }
            val skip = Regex("(?i)total|tax|change|cash|card|visa|balance|tender|paid")
            val total = lines.lastOrNull { Regex("(?i)\\btotal\\b").containsMatchIn(it) && !it.contains("subtotal", true) }?.let(::amount)
                ?: lines.mapNotNull(::amount).maxByOrNull { it.toDouble() }
            val iso = Regex("(\\d{4})-(\\d{2})-(\\d{2})").find(text)?.value
            val date = iso ?: Regex("(\\d{1,2})/(\\d{1,2})/(\\d{2,4})").find(text)?.let { m ->
                val y = m.groupValues[3].let { if (it.length == 2) "20$it" else it }
                runCatching { LocalDate.of(y.toInt(), m.groupValues[1].toInt(), m.groupValues[2].toInt()).toString() }.getOrNull()
            }
            val merchant = lines.firstOrNull { line -> line.any(Char::isLetter) && amount(line) == null }
            val items = lines.filter { amount(it) != null && !skip.containsMatchIn(it) }.mapNotNull { line ->
                val description = line.replace(AMOUNT, "").replace(Regex("[$€£]"), "").trim().trim('-', ':', ' ')
                description.takeIf { it.any(Char::isLetter) }?.let { it to amount(line)!! }
            }
            val textWords = keywords(text)
            val category = options.firstOrNull { option -> keywords(option).any { it in textWords } }
            fun level(found: Boolean) = if (found) "high" else "low"
            return buildJsonObject {
                put("merchant", merchant?.let(::JsonPrimitive) ?: JsonNull)
                put("total", total?.let(::JsonPrimitive) ?: JsonNull)
                put("date", date?.let(::JsonPrimitive) ?: JsonNull)
                put("line_items", buildJsonArray {
                    items.forEach { (description, cents) -> add(buildJsonObject { put("description", description); put("amount", cents) }) }
                })
                put("category", category?.let(::JsonPrimitive) ?: JsonNull)
                putJsonObject("confidence") {
                    put("merchant", level(merchant != null))
                    put("total", level(total != null))
                    put("date", level(date != null))
                }
            }.toString()
        }

        /** Calories of one portion of a few foods; anything else counts 150 a portion. */
        private val PORTION = mapOf(
            "apple" to 95, "banana" to 105, "egg" to 78, "toast" to 80, "bread" to 80, "rice" to 205,
            "chicken" to 165, "salad" to 120, "pizza" to 285, "burger" to 354, "pasta" to 220, "yogurt" to 150,
            "oatmeal" to 150, "soup" to 130, "sandwich" to 300, "steak" to 270, "fish" to 200, "cookie" to 50,
        )
        private val COUNTS = mapOf("a" to 1, "an" to 1, "one" to 1, "two" to 2, "three" to 3, "four" to 4, "half" to 1)

        private fun calories(prompt: String): String {
            val phrase = if ("in one chunk:" in prompt) prompt.substringAfterLast("in one chunk:") else prompt.lines().last()
            return buildJsonArray {
                phrase.split(Regex(",|;|\\+|\\band\\b|\\bwith\\b")).map { it.trim().trimEnd('.') }.filter { it.isNotEmpty() }.forEach { part ->
                    val first = part.substringBefore(' ').lowercase(Locale.ROOT)
                    val count = first.toIntOrNull() ?: COUNTS[first]
                    val name = if (count != null && ' ' in part) part.substringAfter(' ').trim() else part
                    val portion = keywords(name).firstNotNullOfOrNull { PORTION[it] } ?: 150
                    val kcal = (portion * (count ?: 1)).coerceAtMost(10_000)
                    add(buildJsonObject {
                        put("name", name)
                        put("calories", kcal)
                        put("protein_g", kcal / 20)
                        put("carbs_g", kcal / 8)
                        put("fat_g", kcal / 30)
                    })
                }
            }.toString()
        }

        private fun JsonArray?.orEmpty(): List<kotlinx.serialization.json.JsonElement> = this ?: emptyList()
    }
}
