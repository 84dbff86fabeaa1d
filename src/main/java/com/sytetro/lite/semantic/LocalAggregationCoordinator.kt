/*
 * Answers notes and budget questions on the device and keeps the rollups and embeddings they draw
 * on. search routes a notes question to embedding ranking or a broad scan; either path hands note
 * documents to answerFromMemoryOrDocuments, which extracts evidence, then synthesizes and
 * validates an answer, falling back to a direct answer over the documents. searchBudgetBroadScan
 * first tries computeDeterministicBudgetAnswer, a local calculation over expenses and budget
 * periods, and otherwise renders budget records as text documents through buildBudgetDocuments.
 * aggregate rebuilds day, week, month and year rollups from per-granularity checkpoints, then
 * re-embeds stale entries. The "embedder_signature" preference forces a full re-embedding when the
 * embedder changes, and decoded embeddings are cached process-wide by entry id and update time.
 */
package com.sytetro.lite.semantic

import android.content.Context
import com.sytetro.lite.data.LedgerRepository
import com.sytetro.lite.data.LocalAiSettings
import com.sytetro.lite.data.NoteWithLabels
import com.sytetro.lite.data.hasScratchTag
import com.sytetro.lite.data.RollupEntity
import com.sytetro.lite.data.RollupGranularity
import com.sytetro.lite.data.SemanticEntryEntity
import com.sytetro.lite.data.SettingsStore
import com.sytetro.lite.ui.noteBodySearchText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.FloatArraySerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import java.time.DayOfWeek
import java.time.Instant
import java.time.YearMonth
import java.time.ZoneId
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern

/** Build, update, and refresh the local semantic index and recurrent aggregates. */
internal class LocalAggregationCoordinator(
    context: Context,
    private val repository: LedgerRepository,
    private val settingsStore: SettingsStore
) {
    /**
     * Decodes and encodes the embedding float arrays that semantic entries store as JSON.
     */
    private val json = Json { ignoreUnknownKeys = true }
    private val modelProvisioner = LocalModelProvisioner(context, settingsStore)
    private val summaryEngine = LocalSummaryEngine(context)
    private val embeddingEngine = LocalEmbeddingEngine(ReceiptOcr(context))
    /**
     * Holds "embedder_signature", the signature of the embedder that wrote the stored embeddings.
     * aggregate and rankNotes compare it with the current embedder and re-embed everything when it
     * differs or is missing.
     */
    private val indexStatePrefs = context.getSharedPreferences("semantic_index_state", Context.MODE_PRIVATE)
    private val answerEngine = LocalAnswerEngine(context)
    private val evidenceGate = LocalSummaryEngine(context)
    private val evidenceMapper = BroadScanEvidenceMapper(context)
    private val answerValidator = AnswerValidator(context)
    /**
     * Captured once at construction. Bucket starts, month windows and the budget engines below all
     * use this zone, so this instance does not see a later change of the device zone.
     */
    private val zoneId: ZoneId = ZoneId.systemDefault()
    private val budgetQueryPlanner = BudgetQueryPlanner(context)

    private val budgetTimeResolver = BudgetTimeResolver(zoneId)
    private val budgetComputeEngine = BudgetComputeEngine(zoneId)
    private val budgetHistoryEngine = BudgetHistoryEngine(zoneId)

    /**
     * One source row of a deterministic budget answer, rendered once and reused for both the hits
     * and the citations.
     */
    data class BudgetAnswerEvidence(
        val sourceId: String,
        val kind: String,
        val title: String,
        val preview: String,
    )

    private val appContext = context.applicationContext

    /**
     * Notes question: the router picks a topical lookup over the note embeddings, or a broad scan
     * (earliest first when the question asks for a first occurrence).
     */
    suspend fun search(query: String, labelIds: Set<Long>): SemanticSearchResponse {
        // Settings are reloaded on every question, so changes apply without recreating the
        // coordinator.
        val settings = settingsStore.load().normalized()
        val clientFactory = TextGenerationClientFactory(appContext)
        // The router gets the client factory and a 20 s timeout. Any strategy other than SEMANTIC
        // goes to a broad scan with no date window.
        val strategy = SearchStrategyRouter(clientFactory::create, ROUTE_TIMEOUT_MS).classify(settings, query)
        if (strategy != SearchStrategy.SEMANTIC) {
            // Only BROAD_SCAN_EARLIEST reads notes oldest first; the other broad-scan strategies
            // read them by similarity.
            val order = if (strategy == SearchStrategy.BROAD_SCAN_EARLIEST) BroadScanSortOrder.DATE_ASC else BroadScanSortOrder.SIMILARITY
            val scan = searchBroadScan(query, labelIds, BroadScanParams(null, null, order))
            // The router's choice is listed before the scan's own entry, for example
            // BROAD_SCAN_EARLIEST then BROAD_SCAN.
            return scan.copy(route = listOf(strategy.name) + scan.route)
        }
        // Ranks every non-scratch note carrying one of the labels and keeps the top
        // searchResultLimit. Only these reach the answerer, whereas a broad scan sends every note
        // in its window.
        val ranked = rankNotes(query, notesFor(labelIds, null, null)).take(settings.searchResultLimit)
        val documents = ranked.map { (note, _) -> noteDocument(note) }
        // A fresh EvidenceReducer per call keeps evidence from one question out of the next.
        val answer = answerFromMemoryOrDocuments(query, documents, EvidenceReducer(), settings)
        return SemanticSearchResponse(
            route = listOf(strategy.name),
            hits = ranked.map { (note, score) -> noteHit(note, score) },
            answer = answer,
            suggestBroadScan = answer == null,
        )
    }

    /** Notes question read against every note in the window, in the chosen order. */
    suspend fun searchBroadScan(query: String, labelIds: Set<Long>, params: BroadScanParams): SemanticSearchResponse {
        val settings = settingsStore.load().normalized()
        // fromEpochMs is inclusive and toEpochMs exclusive; either may be null for an open end.
        val notes = notesFor(labelIds, params.fromEpochMs, params.toEpochMs)
        val ordered = when (params.sortOrder) {
            BroadScanSortOrder.SIMILARITY -> rankNotes(query, notes)
            // Date order gives every note a score of 0, so hit scores carry no ranking in that
            // mode.
            BroadScanSortOrder.DATE_ASC -> notes.sortedBy { it.note.createdAtEpochMs }.map { it to 0f }
        }
        // Every note in the window is sent to the answerer; only the returned hits are cut to
        // searchResultLimit.
        val documents = ordered.map { (note, _) -> noteDocument(note) }
        return SemanticSearchResponse(
            route = listOf(SearchStrategy.BROAD_SCAN.name),
            hits = ordered.take(settings.searchResultLimit).map { (note, score) -> noteHit(note, score) },
            answer = answerFromMemoryOrDocuments(query, documents, EvidenceReducer(), settings),
        )
    }

    /** Budget question: the local calculation when it applies, else an answer over the budget records. */
    suspend fun searchBudgetBroadScan(query: String): SemanticSearchResponse {
        val settings = settingsStore.load().normalized()
        // Model planning is allowed here. Any non-null result returns at once, including the
        // notice-only response for an unresolved category. The document path runs only when the
        // calculation returns null: no budget metric is recognised, there are no expense sets, or
        // the explanation is blank.
        computeDeterministicBudgetAnswer(query, settings, allowModelPlanning = true)?.let { return it }
        val documents = buildBudgetDocuments(query)
        // Each hit's kind is the id prefix before the colon, such as budget-summary-set. Its score
        // is 1/(rank+1), so the newest document scores 1.0, the next 0.5, then 0.333.
        return SemanticSearchResponse(
            route = listOf(AskMode.BUDGET_BROAD_SCAN.name),
            hits = documents.take(settings.searchResultLimit).mapIndexed { index, document ->
                SemanticSearchHit(document.documentId, document.documentId.substringBefore(':'), document.title,
                    document.body.take(280), 1.0f / (index + 1))
            },
            answer = answerFromMemoryOrDocuments(query, documents, EvidenceReducer(), settings),
        )
    }

    /**
     * The summary run: builds the day, week, month and year rollups from the notes, from each
     * granularity's checkpoint (or [rebuildFromEpochMs]) on, records the checkpoints and re-embeds
     * the notes and rollups whose stored entries are stale.
     */
    suspend fun aggregate(rebuildFromEpochMs: Long?, progress: suspend (String) -> Unit) {
        val settings = settingsStore.load().normalized()
        // All notes except scratch notes, with no label or date filter.
        val notes = notesFor(emptySet(), null, null)
        val documents = notes.map(::noteDocument)
        // Read once, so every granularity's processed end is capped at the same instant.
        val now = System.currentTimeMillis()
        // One prepared summarizer serves all four granularities. use closes it after the last one,
        // and also when a bucket fails.
        summaryEngine.prepare(settings).use { summarizer ->
            for (granularity in RollupGranularity.entries) {
                val checkpoint = repository.checkpoint(granularity)
                // The start point is what noteReindexFloor returns for rebuildFromEpochMs and this
                // checkpoint. Failing that it is the checkpoint's last completed end, and failing
                // that 0, so every bucket is considered.
                val since = noteReindexFloor(rebuildFromEpochMs, listOf(checkpoint), 0L)
                    ?: checkpoint.lastCompletedEndEpochMs ?: 0L
                // summarySourceLimit gives the cap on documents sent to the summarizer per bucket,
                // for this granularity and note count.
                val processedThrough = processGranularity(
                    granularity, documents, since, summarySourceLimit(granularity, documents.size), summarizer, now, progress,
                )
                // LocalAggregationCoordinatorLambda1 with kind 1 copies the checkpoint with these
                // changes: lastCompletedEndEpochMs is set to processedThrough (kept as it was when
                // that is null), dirtyMarkedAtEpochMs is cleared, dirtyFromEpochMs is cleared
                // unless a dirty mark was present, and the finish time is set to now. A
                // granularity that throws never reaches this call, so its checkpoint stays
                // unchanged.
                repository.updateCheckpoint(LocalAggregationCoordinatorLambda1(1, processedThrough)(checkpoint) as AggregationCheckpoint)
            }
        }
        // Embedding runs after all rollups are written, so rollups regenerated in this run are
        // compared against their stored entries below.
        embeddingEngine.prepare().use { embedder ->
            val stored = repository.semanticEntryDao.getAll().associateBy { it.entryId }
            // A missing or different signature re-embeds every note and rollup, since the stored
            // vectors would then come from a different embedder than the queries.
            val rebuildAll = indexStatePrefs.getString("embedder_signature", null) != embedder.signature
            // Stored entries are keyed "note:<id>" and "rollup:<id>", the same ids that
            // reindexNotes and reindexRollups write.
            reindexNotes(notes.filter { rebuildAll || noteEntryIsStale(stored["note:${it.note.id}"], it) }, embedder)
            val rollups = RollupGranularity.entries.flatMap { repository.rollupsByGranularity(it) }
            reindexRollups(rollups.filter { rebuildAll || rollupEntryIsStale(stored["rollup:${it.id}"], it) }, embedder)
            // Saved only after both loops finish. A cancellation inside them throws first, so the
            // old signature stays and the next run re-embeds everything again.
            indexStatePrefs.edit().putString("embedder_signature", embedder.signature).apply()
        }
    }

    /** Notes carrying one of [labelIds] (all notes when empty) in the window, scratch notes left out. */
    private suspend fun notesFor(labelIds: Set<Long>, fromEpochMs: Long?, toEpochMs: Long?): List<NoteWithLabels> =
        repository.noteDao.allWithLabelsAscending().filter { item ->
            !item.hasScratchTag() &&
                (labelIds.isEmpty() || item.labels.any { it.id in labelIds }) &&
                (fromEpochMs == null || item.note.createdAtEpochMs >= fromEpochMs) &&
                (toEpochMs == null || item.note.createdAtEpochMs < toEpochMs)
        }

    /** Re-embeds stale notes, then orders [notes] by similarity of their embedding to the query's. */
    private suspend fun rankNotes(query: String, notes: List<NoteWithLabels>): List<Pair<NoteWithLabels, Float>> =
        embeddingEngine.prepare().use { embedder ->
            val stored = repository.semanticEntryDao.getAll().associateBy { it.entryId }
            val signature = indexStatePrefs.getString("embedder_signature", null)
            // Unlike aggregate, a signature change here re-embeds all notes, not only the ones
            // being ranked, and all rollups. The whole index therefore moves to the new embedder
            // before any score is computed.
            val rebuildAll = signature != embedder.signature
            val toIndex = if (rebuildAll) notesFor(emptySet(), null, null) else notes
            reindexNotes(toIndex.filter { rebuildAll || noteEntryIsStale(stored["note:${it.note.id}"], it) }, embedder)
            if (rebuildAll) reindexRollups(RollupGranularity.entries.flatMap { repository.rollupsByGranularity(it) }, embedder)
            indexStatePrefs.edit().putString("embedder_signature", embedder.signature).apply()
            // Read again after reindexing, so the embeddings just written are the ones compared.
            val entries = repository.semanticEntryDao.getAll().associateBy { it.entryId }
            val queryEmbedding = embedder.embed(query)
            notes.map { note ->
                val embedding = entries["note:${note.note.id}"]?.let(::decodeEntry)?.embedding
                // Notes with no entry or an undecodable embedding score 0. The sort is stable, so
                // equal scores keep their input order.
                note to (embedding?.let { cosineSimilarity(queryEmbedding, it) } ?: 0f)
            }.sortedByDescending { it.second }
        }

    /**
     * The document id "note:<id>" is the same key the semantic entries use. The body is the full
     * search text, not the 220-character stored excerpt.
     */
    private fun noteDocument(item: NoteWithLabels) = SemanticDocument(
        "note:${item.note.id}", item.note.title, noteBodySearchText(item.note.body), listOf(item.note.id), item.note.createdAtEpochMs,
    )

    private fun noteHit(item: NoteWithLabels, score: Float) = SemanticSearchHit(
        documentId = "note:${item.note.id}",
        kind = "note",
        title = item.note.title.ifBlank { "Untitled note" },
        preview = noteBodySearchText(item.note.body).take(280),
        score = score,
        noteId = item.note.id,
        labels = item.labels.map { it.name },
    )

    /**
     * Answers in two passes: extracts evidence from [documents] into [evidence], then
     * synthesizes one answer from the accumulated evidence and validates it.
     *
     * Falls back to the single-shot [LocalAnswerEngine.answerWithSourceInstructions] when
     * no evidence is available for synthesis or the synthesis produces no answer.
     */
    private suspend fun answerFromMemoryOrDocuments(
        question: String,
        documents: List<SemanticDocument>,
        evidence: EvidenceReducer,
        settings: LocalAiSettings
    ): GeneratedAnswer? {
        // Extract: collect evidence from the documents.
        val facts = runCatching { evidenceMapper.extract(question, documents, settings) }
            .onFailure { if (it is CancellationException) throw it }
            .getOrNull()
        // A failed extraction counts as no new facts; the reducer's evidenceForSynthesis decides
        // what becomes usable.
        evidence.remember(facts ?: emptyList())
        val usable = evidence.evidenceForSynthesis()
        // Synthesize from the accumulated evidence when there is any.
        if (usable.isNotEmpty()) {
            // Each model call rethrows cancellation so the coroutine stops; any other failure
            // becomes null and moves on to the next step.
            val answer = runCatching {
                answerEngine.answerFromEvidenceWithSourceInstructions(
                    question = question,
                    evidence = usable,
                    settings = settings,
                    sourceReference = "one of the user's notes",
                    evidenceInstruction = "Numbers, names, and dates in your answer must match the evidence exactly."
                )
            }.onFailure { if (it is CancellationException) throw it }
                .getOrNull()
            // Only a synthesized answer goes through validateAnswer. The fallback answer below is
            // returned as the engine gives it, or null on failure.
            if (answer != null) return validateAnswer(answer, question, documents, settings)
        }
        // Fallback: answer straight from the provided documents.
        return runCatching {
            answerEngine.answerWithSourceInstructions(
                question = question,
                documents = documents,
                settings = settings,
                sourceReference = "provided notes and summaries"
            )
        }.onFailure { if (it is CancellationException) throw it }
            .getOrNull()
    }

    /**
     * Prepares at most six documents for answering. Rollup documents take the overview of the
     * snapshot named after the "rollup:" prefix, note documents with exactly one note id take that
     * note's current search text, and other documents pass unchanged. A document whose snapshot or
     * note is missing is dropped before the limit applies, so it does not use up a slot.
     */
    private fun buildAnswerDocuments(
        documents: List<SemanticDocument>,
        snapshotsById: Map<String, RollupSnapshot>,
        notesById: Map<Long, NoteWithLabels>
    ): List<SemanticDocument> = documents.asSequence()
        .mapNotNull { document ->
            when {
                document.documentId.startsWith("rollup:") ->
                    snapshotsById[document.documentId.removePrefix("rollup:")]
                        ?.let { snapshot -> document.copy(body = snapshot.overview) }
                document.documentId.startsWith("note:") ->
                    document.noteIds.singleOrNull()
                        ?.let { noteId -> notesById[noteId] }
                        ?.let { note -> document.copy(body = noteBodySearchText(note.note.body)) }
                else -> document
            }
        }
        .take(6)
        .toList()

    /**
     * Renders budget data as text documents, newest first. Without a resolvable time window in the
     * question, it returns set and category budget documents, the expenses and spend summaries.
     * With a window, it returns the expenses selected by that window and a history document for
     * each month the history engine finds for it.
     */
    private suspend fun buildBudgetDocuments(question: String?): List<SemanticDocument> {
        // historicalSets drives the per-set documents and summaries. liveHistoricalSets supplies
        // category labels and the input to the month history; the two come from different
        // repository queries.
        val historicalSets = repository.allExpenseSetsWithCategories()
        val liveHistoricalSets = repository.allHistoricalExpenseSetsWithCategories()
        val setRevisions = repository.allExpenseSetRevisions()
        val categoryRevisions = repository.allExpenseCategoryRevisions()
        // Maps each category id to its set and category, used to label expenses; a duplicate id
        // keeps the last pair.
        val historicalCategories = liveHistoricalSets
            .flatMap { set -> set.categories.map { category -> category.id to (set.set to category) } }
            .toMap()
        val periodsByCategory = repository.allCategoryBudgetPeriods()
        val now = System.currentTimeMillis()
        // The current period is the one with the latest effectiveFromEpochMs, with
        // createdAtEpochMs breaking ties. Periods taking effect after now are skipped.
        val currentPeriodByCategory = periodsByCategory
            .filter { period -> period.effectiveFromEpochMs <= now }
            .groupBy { period -> period.categoryId }
            .mapValues { (_, periods) ->
                periods.maxWithOrNull(compareBy({ period -> period.effectiveFromEpochMs }, { period -> period.createdAtEpochMs }))
            }
        val budgetDocuments = buildList {
            historicalSets.forEach { set ->
                val enabledCategories = set.categories.filter { category -> category.isEnabled }
                // Only enabled categories count, and one without a current period adds 0. For
                // example, enabled categories at 40000 and 25000 cents plus one with no period
                // give 65000.
                val totalBudgetCents = enabledCategories.sumOf { category -> currentPeriodByCategory[category.id]?.amountCents ?: 0L }
                add(
                    SemanticDocument(
                        documentId = "budget-set:${set.set.id}",
                        title = "Budget set: ${set.set.name}",
                        body = buildString {
                            appendLine("Budget set: ${set.set.name}")
                            appendLine("Current monthly budget total: ${totalBudgetCents.formatCentsForAsk()}")
                            appendLine("Enabled items: ${enabledCategories.map { it.name }.ifEmpty { listOf("None") }.joinToString(", ")}")
                            appendLine("All items: ${set.categories.map { it.name }.ifEmpty { listOf("None") }.joinToString(", ")}")
                        }.trim(),
                        noteIds = emptyList(),
                        createdAtEpochMs = set.set.createdAtEpochMs
                    )
                )
                // Every category gets a document, disabled ones included. It is dated by its
                // current period, or else by its creation time.
                set.categories.forEach { category ->
                    val period = currentPeriodByCategory[category.id]
                    add(
                        SemanticDocument(
                            documentId = "budget-category:${category.id}",
                            title = "Budget item: ${set.set.name} / ${category.name}",
                            body = buildString {
                                appendLine("Budget category: ${set.set.name} / ${category.name}")
                                appendLine("Current monthly budget: ${(period?.amountCents ?: 0L).formatCentsForAsk()}")
                                appendLine("Effective from: ${period?.effectiveFromEpochMs?.formatDateForAsk() ?: "not set"}")
                                appendLine("Category enabled: ${category.isEnabled}")
                                appendLine("System category: ${category.isSystem}")
                            }.trim(),
                            noteIds = emptyList(),
                            createdAtEpochMs = period?.effectiveFromEpochMs ?: category.createdAtEpochMs
                        )
                    )
                }
            }
        }
        val resolvedWindow = question?.let(budgetTimeResolver::resolveQueryExpression)
        val fromEpochMs = resolvedWindow?.fromEpochMs
        // With a window that has a start, only expenses in it are loaded, and the open end
        // defaults to one millisecond past now. Otherwise every line item is used, and these also
        // feed the spend summaries below.
        val historyExpenses = if (resolvedWindow != null && fromEpochMs != null) {
            repository.expensesInRange(
                fromEpochMs,
                resolvedWindow.toEpochMs ?: System.currentTimeMillis() + 1
            )
        } else {
            repository.allExpenseLineItems()
        }
        // Month history exists only when a window resolves to at least one month; otherwise months
        // stays empty and no history documents are added.
        val months = resolvedWindow?.let(budgetHistoryEngine::monthsForWindow)
            ?.takeIf(List<YearMonth>::isNotEmpty)
            ?.let { budgetHistoryEngine.aggregate(it, liveHistoricalSets, historyExpenses, periodsByCategory, setRevisions, categoryRevisions).months }
            .orEmpty()
        // If a category appears in several months, the last month's item wins, so labels follow
        // the latest month in the list.
        val snapshotsByCategory = months.flatMap { month -> month.items }.associateBy { item -> item.categoryId }
        val documents = buildList {
            // Static budget documents and the spend summaries below appear only for questions
            // without a time window.
            if (resolvedWindow == null) addAll(budgetDocuments)
            addAll(historyExpenses.map { expense ->
                val category = historicalCategories[expense.categoryId]
                // The expense's category label comes from the month snapshot first, else from the
                // set and category names, else it is "Unknown category".
                val (set, categoryEntity) = category ?: (null to null)
                val snapshot = snapshotsByCategory[expense.categoryId]
                val categoryLabel = snapshot?.let { "${it.setName} / ${it.name}" }
                    ?: listOfNotNull(set?.name, categoryEntity?.name).joinToString(" / ").ifBlank { "Unknown category" }
                SemanticDocument(
                    documentId = "expense:${expense.id}",
                    title = "Expense: $categoryLabel - ${expense.amountCents.formatCentsForAsk()}",
                    body = buildString {
                        appendLine("Expense category: $categoryLabel")
                        appendLine("Amount: ${expense.amountCents.formatCentsForAsk()}")
                        appendLine("Date: ${expense.occurredAtEpochMs.formatDateForAsk()}")
                        appendLine("Description: ${expense.description ?: "None"}")
                        appendLine("Recorded at: ${expense.recordedAtEpochMs.formatDateForAsk()}")
                    }.trim(),
                    noteIds = emptyList(),
                    createdAtEpochMs = expense.occurredAtEpochMs.takeIf { it > 0L } ?: now
                )
            })
            if (resolvedWindow == null) {
                // Month starts in the coordinator's zone: for current month M they fall at M, M−2
                // and M−5. The 3-month and 6-month figures therefore include the current month.
                val currentFrom = YearMonth.now(zoneId).atDay(1).atStartOfDay(zoneId).toInstant().toEpochMilli()
                val threeMonthsFrom = YearMonth.now(zoneId).minusMonths(2).atDay(1).atStartOfDay(zoneId).toInstant().toEpochMilli()
                val sixMonthsFrom = YearMonth.now(zoneId).minusMonths(5).atDay(1).atStartOfDay(zoneId).toInstant().toEpochMilli()
                // Sums historyExpenses for the given categories from fromEpochMs on, or over all
                // of them when it is null. With no window, historyExpenses is every line item, so
                // "All time" covers everything stored.
                fun spendFor(categoryIds: Set<Long>, fromEpochMs: Long?) = historyExpenses.asSequence()
                    .filter { expense -> expense.categoryId in categoryIds }
                    .filter { expense -> fromEpochMs == null || expense.occurredAtEpochMs >= fromEpochMs }
                    .sumOf { expense -> expense.amountCents }
                historicalSets.forEach { set ->
                    val enabledCategories = set.categories.filter { category -> category.isEnabled }
                    // Set totals and spend figures count only enabled categories, so spending on a
                    // disabled category is left out.
                    val enabledIds = enabledCategories.map { category -> category.id }.toHashSet()
                    val totalBudgetCents = enabledCategories.sumOf { category -> currentPeriodByCategory[category.id]?.amountCents ?: 0L }
                    add(
                        SemanticDocument(
                            documentId = "budget-summary-set:${set.set.id}",
                            title = "Budget summary: ${set.set.name}",
                            body = buildString {
                                appendLine("Budget set summary: ${set.set.name}")
                                appendLine("Monthly budget: ${totalBudgetCents.formatCentsForAsk()}")
                                appendLine("Current month spend: ${spendFor(enabledIds, currentFrom).formatCentsForAsk()}")
                                appendLine("Last 3 months spend: ${spendFor(enabledIds, threeMonthsFrom).formatCentsForAsk()}")
                                appendLine("Last 6 months spend: ${spendFor(enabledIds, sixMonthsFrom).formatCentsForAsk()}")
                                appendLine("All time spend: ${spendFor(enabledIds, null).formatCentsForAsk()}")
                            }.trim(),
                            noteIds = emptyList(),
                            createdAtEpochMs = now
                        )
                    )
                    enabledCategories.forEach { category ->
                        val categoryIds = setOf(category.id)
                        val budgetCents = currentPeriodByCategory[category.id]?.amountCents ?: 0L
                        // Remaining can go negative: a budget of 10000 cents with 12500 spent
                        // gives −2500 remaining and over budget true.
                        val currentSpend = spendFor(categoryIds, currentFrom)
                        add(
                            SemanticDocument(
                                documentId = "budget-summary-category:${category.id}",
                                title = "Budget summary: ${set.set.name} / ${category.name}",
                                body = buildString {
                                    appendLine("Budget category summary: ${set.set.name} / ${category.name}")
                                    appendLine("Monthly budget: ${budgetCents.formatCentsForAsk()}")
                                    appendLine("Current month spend: ${currentSpend.formatCentsForAsk()}")
                                    appendLine("Current month remaining: ${(budgetCents - currentSpend).formatCentsForAsk()}")
                                    appendLine("Current month over budget: ${currentSpend > budgetCents}")
                                    appendLine("Last 3 months spend: ${spendFor(categoryIds, threeMonthsFrom).formatCentsForAsk()}")
                                    appendLine("Last 6 months spend: ${spendFor(categoryIds, sixMonthsFrom).formatCentsForAsk()}")
                                    appendLine("All time spend: ${spendFor(categoryIds, null).formatCentsForAsk()}")
                                }.trim(),
                                noteIds = emptyList(),
                                createdAtEpochMs = now
                            )
                        )
                    }
                }
            }
            // Null planned or remaining amounts print as "not saved" and "unknown". Each item line
            // shows the planned amount, or "no budget", beside the actual amount.
            addAll(months.map { month ->
                SemanticDocument(
                    documentId = "budget-history:${month.month}",
                    title = "Budget history: ${month.month}",
                    body = buildString {
                        appendLine("Budget month: ${month.month}")
                        appendLine("Planned: ${month.plannedCents?.formatCentsForAsk() ?: "not saved"}")
                        appendLine("Actual: ${month.actualCents.formatCentsForAsk()}")
                        appendLine("Remaining: ${month.remainingCents?.formatCentsForAsk() ?: "unknown"}")
                        appendLine("Coverage: ${month.coverage.name.lowercase()}")
                        month.items.forEach { item ->
                            appendLine("- ${item.setName} / ${item.name}: ${item.plannedCents?.formatCentsForAsk() ?: "no budget"} planned, ${item.actualCents.formatCentsForAsk()} actual")
                        }
                    }.trim(),
                    noteIds = emptyList(),
                    createdAtEpochMs = month.fromEpochMs
                )
            })
        }
        // Sorted newest first by createdAtEpochMs, so summaries stamped with now come ahead of
        // documents dated earlier.
        return documents.sortedWith(compareByDescending { document -> document.createdAtEpochMs })
    }

    /**
     * Narrows candidate notes using the note ids of the first non-empty list, in the order exact
     * leaf, day, week, month. With no inferred ids, it returns those ids, or exactNoteIds when
     * there are none. With inferred ids, it returns their overlap with the rollup ids, or the
     * inferred ids when there are no rollup ids or no overlap. For example, rollup ids {1, 2, 3}
     * with inferred {3, 4} give {3}, and with inferred {4} give {4}.
     */
    private fun buildCandidateNoteIds(
        exactLeafCandidates: List<ScoredRollup>,
        dayCandidates: List<ScoredRollup>,
        weekCandidates: List<ScoredRollup>,
        monthCandidates: List<ScoredRollup>,
        inferredNoteIds: Set<Long>?,
        exactNoteIds: Set<Long>?
    ): Set<Long>? {
        val rollupCandidates = listOf(exactLeafCandidates, dayCandidates, weekCandidates, monthCandidates)
            .firstOrNull(List<ScoredRollup>::isNotEmpty)
            .orEmpty()
            .flatMap { it.rollup.noteIds }
            .toSet()
        if (inferredNoteIds == null && rollupCandidates.isNotEmpty()) return rollupCandidates
        if (inferredNoteIds == null) return exactNoteIds
        if (rollupCandidates.isEmpty()) return inferredNoteIds
        return rollupCandidates.intersect(inferredNoteIds).takeIf { it.isNotEmpty() } ?: inferredNoteIds
    }

    /**
     * Answers a budget question by local calculation over the stored expenses and budgets.
     * Returns null when the question is not recognised as a budget query.
     */
    private suspend fun computeDeterministicBudgetAnswer(
        question: String,
        settings: LocalAiSettings,
        allowModelPlanning: Boolean
    ): SemanticSearchResponse? {
        // Lowercased so the phrase lists below match regardless of case.
        val lowerQuestion = question.trim().lowercase()
        val heuristic = when {
            lowerQuestion.isBlank() -> null
            containsAny(
                lowerQuestion,
                "how well",
                "meet my budget",
                "meeting my budget",
                "met my budget",
                "stick to my budget",
                "stuck to my budget"
            ) -> BudgetMetric.PERFORMANCE
            containsAny(lowerQuestion, "over budget", "overspend", "overspent") -> BudgetMetric.OVER_BUDGET
            containsAny(lowerQuestion, "remaining", "left in", "left on") -> BudgetMetric.REMAINING
            containsAny(lowerQuestion, "biggest expense", "largest expense", "highest expense") -> BudgetMetric.MAX
            containsAny(lowerQuestion, "smallest expense", "lowest expense", "cheapest") -> BudgetMetric.MIN
            containsAny(lowerQuestion, "average expense", "average transaction") -> BudgetMetric.AVERAGE
            containsAny(lowerQuestion, "how many transactions", "number of transactions") -> BudgetMetric.COUNT
            containsAny(lowerQuestion, "how much did i spend", "how much have i spent", "total spent", "spending in") -> BudgetMetric.SUM
            else -> null
        }?.let { metric ->
            // Without a time expression, three of the metrics default to this month and the rest to all time.
            val window = budgetTimeResolver.resolveQueryExpression(question)
                ?: when (metric.ordinal) {
                    // The choice goes by enum ordinal, so reordering BudgetMetric changes which
                    // metrics default to this month.
                    5, 6, 7 -> budgetTimeResolver.resolveToken("this_month")
                    else -> BudgetTimeWindow(null, null, "all time")
                }
            // Phrase-matched queries are always overall with no category query; any target is
            // resolved from the question text below.
            BudgetQuerySlots(
                metric = metric,
                grouping = BudgetGrouping.OVERALL,
                categoryQuery = null,
                window = window,
                superlativeAcrossGroups = containsAny(lowerQuestion, "which category", "which item", "most over")
            )
        }
        // The model planner runs on the IO dispatcher, and only when no phrase matched and
        // planning is allowed. A failure other than cancellation yields null, so the question is
        // not treated as a budget query.
        val slots = heuristic
            ?: if (allowModelPlanning) {
                runCatching {
                    withContext(Dispatchers.IO) {
                        budgetQueryPlanner.planBudgetQuery(settings, question, budgetTimeResolver)
                    }
                }.onFailure { if (it is CancellationException) throw it }
                    .getOrNull()
            } else {
                null
            }
        if (slots == null) return null
        if (slots.metric == BudgetMetric.UNKNOWN) return null
        val historicalSets = repository.allHistoricalExpenseSetsWithCategories()
        // With no expense sets there is nothing to calculate, so the caller falls back to
        // documents.
        if (historicalSets.isEmpty()) return null
        val window = slots.window
        // Same loading rule as buildBudgetDocuments: a window with a start loads its range, with
        // the end defaulting to one millisecond past now; otherwise every line item is loaded.
        val historyExpenses = window.fromEpochMs?.let { from ->
            repository.expensesInRange(from, window.toEpochMs ?: System.currentTimeMillis() + 1)
        } ?: repository.allExpenseLineItems()
        val periods = repository.allCategoryBudgetPeriods()
        val setRevisions = repository.allExpenseSetRevisions()
        val categoryRevisions = repository.allExpenseCategoryRevisions()
        val historyMonths = budgetHistoryEngine
            .aggregate(budgetHistoryEngine.monthsForWindow(slots.window), historicalSets, historyExpenses, periods, setRevisions, categoryRevisions)
            .months
        val targetResolver = BudgetCategoryResolver(historicalSets)
        val deterministicCategoryQuery = slots.categoryQuery
            ?: Regex("""(?i)\b(?:spend|spent|spending)\s+on\s+(.+)""")
                .find(question)
                ?.groupValues
                ?.get(1)
        // A planned category query goes to the resolver. Otherwise the normalized question is
        // searched for every set and category name: one mention resolves, several are ambiguous,
        // and none gives null.
        val targetResolution = slots.categoryQuery?.let(targetResolver::resolve)
            ?: BudgetComputeEngine.normalize(question)
                .let { normalizedQuestion ->
                    val targets = targetResolver.sets
                        .filter { set -> BudgetComputeEngine.`resolveMentionedIn$mentioned`(normalizedQuestion, set.set.name) }
                        .map { set -> BudgetComputeEngine.toSetTarget(set) } +
                        targetResolver.categories
                            .filter { category -> BudgetComputeEngine.`resolveMentionedIn$mentioned`(normalizedQuestion, category.name) }
                            .map { category -> BudgetTarget.Category(category.id, category.name) }
                    when (targets.size) {
                        0 -> CategoryResolution.None
                        1 -> CategoryResolution.Resolved(targets.single())
                        else -> CategoryResolution.Ambiguous(targets)
                    }
                }
                .takeIf { it != CategoryResolution.None }
        // Builds a fallback target from the window's month snapshots, matching names against the
        // category query, or against the question when there is none. Exactly one category and no
        // set gives that category. Exactly one set and no category gives the set with its member
        // categories. Anything else gives null.
        val historyTarget = historyMonths.flatMap { month -> month.items }
            .takeIf(List<BudgetHistoryItemSnapshot>::isNotEmpty)
            ?.let { allItems ->
                val items = allItems.distinctBy(BudgetHistoryItemSnapshot::categoryId)
                val normalizedQuery = slots.categoryQuery?.let { normalizeHistoricalBudgetTarget(it) }.orEmpty()
                val categoryMatches = items.filter { item ->
                    resolveHistoricalBudgetTargetMentioned(
                        normalizedQuery = normalizedQuery,
                        normalizedQuestion = question,
                        targetName = item.name
                    )
                }
                val setMatches = allItems
                    .filter { item -> item.setId != null }
                    .distinctBy(BudgetHistoryItemSnapshot::setId)
                    .filter { item ->
                        resolveHistoricalBudgetTargetMentioned(
                            normalizedQuery = normalizedQuery,
                            normalizedQuestion = question,
                            targetName = item.setName
                        )
                    }
                when {
                    categoryMatches.size == 1 && setMatches.isEmpty() -> categoryMatches.single().let { item ->
                        BudgetTarget.Category(item.categoryId, item.name)
                    }
                    setMatches.size == 1 && categoryMatches.isEmpty() -> setMatches.single().let { set ->
                        val members = items.filter { item -> item.setId == set.setId }
                        BudgetTarget.Set(
                            requireNotNull(set.setId),
                            members.map(BudgetHistoryItemSnapshot::categoryId).toHashSet(),
                            set.setName,
                            members.associate { item -> item.categoryId to item.name }
                        )
                    }
                    else -> null
                }
            }
        // Used only when no other rule picks a target or rules one out, and only if the resolver
        // resolves an empty query.
        val defaultTarget = (targetResolver.resolve(null) as? CategoryResolution.Resolved)?.target
        // Order of precedence: a resolved target first, then the history target. An ambiguous
        // mention, or a "spend on" phrase naming something other than all, gives null; otherwise
        // the default applies. For example, "spent on everything?" trims to "everything" and so
        // takes the default.
        val target = when {
            targetResolution is CategoryResolution.Resolved -> targetResolution.target
            historyTarget != null -> historyTarget
            targetResolution is CategoryResolution.Ambiguous -> null
            deterministicCategoryQuery != null &&
                deterministicCategoryQuery.isNotBlank() &&
                deterministicCategoryQuery.trim().lowercase().trimEnd('?', '.') !in setOf("all", "all categories", "all expenses", "everything") -> null
            else -> defaultTarget
        }
        // A non-null response carrying only a notice; searchBudgetBroadScan returns it as is
        // instead of falling back to documents.
        val deterministicTarget = target ?: return SemanticSearchResponse(
            emptyList(),
            hits = emptyList(),
            answerNotice = "I could not identify one budget category for that question. Use an unambiguous category or group name, or ask about all categories."
        )
        // Rewrites the target with names from the window's snapshots. An overall target is
        // narrowed to the categories that appear in the history, and a target with no matching
        // items is kept unchanged.
        val resolvedTarget = historyMonths.flatMap { month -> month.items }
            .distinctBy(BudgetHistoryItemSnapshot::categoryId)
            .takeIf(List<BudgetHistoryItemSnapshot>::isNotEmpty)
            ?.let { items ->
                when (deterministicTarget) {
                    is BudgetTarget.Category -> items.firstOrNull { item -> item.categoryId == deterministicTarget.categoryId }
                        ?.let { item -> BudgetTarget.Category(deterministicTarget.categoryId, item.name) }
                        ?: deterministicTarget
                    is BudgetTarget.Set -> items.filter { item -> item.setId == deterministicTarget.setId }
                        .takeIf(List<BudgetHistoryItemSnapshot>::isNotEmpty)
                        ?.let { members ->
                            BudgetTarget.Set(
                                setId = deterministicTarget.setId,
                                categoryIds = members.map(BudgetHistoryItemSnapshot::categoryId).toHashSet(),
                                label = members.first().setName,
                                categoryLabels = members.associate { item -> item.categoryId to item.name }
                            )
                        }
                        ?: deterministicTarget
                    is BudgetTarget.Overall -> BudgetTarget.Overall(
                        categoryIds = items.map(BudgetHistoryItemSnapshot::categoryId).toHashSet(),
                        categoryLabels = items.associate { item -> item.categoryId to item.name }
                    )
                }
            } ?: deterministicTarget
        // The last argument maps each month to the category ids present in it.
        val result = budgetComputeEngine.compute(
            slots,
            resolvedTarget,
            historyExpenses,
            periods,
            historyMonths
                .associate { month -> month.month to month.items.map(BudgetHistoryItemSnapshot::categoryId).toHashSet() }
        )
        // A blank explanation means no answer, so the caller falls back to documents.
        if (result.explanation.isBlank()) return null

        // Source ids have the form "kind:id"; the matching rows were loaded above.
        val expensesById = historyExpenses.associateBy { it.id }
        val periodsById = periods.associateBy { it.id }
        val sourceCategoryLabels = historicalSets
            .flatMap { set -> set.categories.map { category -> category.id to (set.set to category) } }
            .toMap()
        val snapshotsByCategory = historyMonths.flatMap { month -> month.items }.associateBy { it.categoryId }
        // Source ids with another prefix, a non-numeric id or no loaded row are skipped. Citations
        // may therefore be fewer than result.sourceIds, which still sets sourceCount and the
        // provenance counts.
        val evidence = result.sourceIds.mapNotNull { sourceId ->
            when {
                sourceId.startsWith("expense:") -> {
                    val id = sourceId.removePrefix("expense:").toLongOrNull()
                    expensesById[id]?.let { expense ->
                        val label = sourceCategoryLabels[expense.categoryId]
                        val snapshot = snapshotsByCategory[expense.categoryId]
                        // Labels prefer the month snapshot's set and item names, then the set and
                        // category from historicalSets, then "Unknown category".
                        val categoryName = snapshot?.let { "${it.setName} / ${it.name}" }
                            ?: listOfNotNull(label?.first?.name, label?.second?.name)
                                .joinToString(" / ")
                                .ifBlank { "Unknown category" }
                        BudgetAnswerEvidence(
                            sourceId = sourceId,
                            kind = "expense",
                            title = "Expense: $categoryName - ${expense.amountCents.formatCentsForAsk()}",
                            preview = "${expense.amountCents.formatCentsForAsk()} on ${expense.occurredAtEpochMs.formatDateForAsk()}" +
                                expense.description?.takeIf(String::isNotBlank)?.let { " — $it" }.orEmpty()
                        )
                    }
                }
                sourceId.startsWith("budget-period:") -> {
                    val id = sourceId.removePrefix("budget-period:").toLongOrNull()
                    periodsById[id]?.let { period ->
                        val label = sourceCategoryLabels[period.categoryId]
                        val snapshot = snapshotsByCategory[period.categoryId]
                        val categoryName = snapshot?.let { "${it.setName} / ${it.name}" }
                            ?: listOfNotNull(label?.first?.name, label?.second?.name)
                                .joinToString(" / ")
                                .ifBlank { "Unknown category" }
                        BudgetAnswerEvidence(
                            sourceId = sourceId,
                            kind = "budget",
                            title = "Budget: $categoryName",
                            preview = "${period.amountCents.formatCentsForAsk()} effective " +
                                period.effectiveFromEpochMs.formatDateForAsk()
                        )
                    }
                }
                else -> null
            }
        }
        // Citations number all evidence from 1; only the hits are cut to searchResultLimit.
        val citations = evidence.mapIndexed { index, item ->
            AnswerCitation(
                index = index + 1,
                title = item.title,
                sourceId = item.sourceId,
                noteIds = emptyList()
            )
        }
        // The route list is empty, and hit scores follow evidence order as 1/(rank+1).
        return SemanticSearchResponse(
            emptyList(),
            hits = evidence.take(settings.searchResultLimit).mapIndexed { index, item ->
                SemanticSearchHit(
                    documentId = item.sourceId,
                    kind = item.kind,
                    title = item.title,
                    preview = item.preview,
                    score = 1.0f / (index + 1)
                )
            },
            answer = GeneratedAnswer(
                text = result.explanation,
                modelLabel = "Local calculation",
                sourceCount = result.sourceIds.size,
                citations = citations,
                provenance = AnswerProvenance(
                    budgetRecordCount = result.sourceIds.count { it.startsWith("budget-period:") },
                    expenseRecordCount = result.sourceIds.count { it.startsWith("expense:") },
                    resolvedPeriodLabel = result.window.label,
                    coverage = result.coverage?.name
                )
            )
        )
    }

    /** Returns the entry with its embedding, from the cache when it is current; null if the stored embedding can't be decoded. */
    private fun decodeEntry(entity: SemanticEntryEntity): DecodedEntry? {
        // The process-wide cache is valid for an entry only while its updatedAtEpochMs matches.
        // Re-embedding writes a new time, so the new vector is decoded again.
        val cached = embeddingCache[entity.entryId]
        if (cached != null && cached.updatedAtEpochMs == entity.updatedAtEpochMs) {
            return DecodedEntry(entity, cached.embedding)
        }
        // Undecodable JSON returns null and is not cached, so it is retried on the next call.
        val embedding = runCatching { json.decodeFromString(FloatArraySerializer(), entity.embeddingJson) }
            .getOrNull()
            ?: return null
        embeddingCache[entity.entryId] = CachedEmbedding(entity.updatedAtEpochMs, embedding)
        return DecodedEntry(entity, embedding)
    }

    /**
     * Compares against exactly what reindexNotes stores. A note is stale when its entry is
     * missing, older than the note's last update, has a different title, or has different first
     * 220 characters of search text.
     */
    private fun noteEntryIsStale(entry: SemanticEntryEntity?, item: NoteWithLabels): Boolean {
        val note = item.note
        return entry == null || entry.updatedAtEpochMs < note.updatedAtEpochMs ||
            entry.title != note.title ||
            entry.body != noteBodySearchText(note.body).take(220)
    }

    /**
     * Rebuilds the [granularity] rollups for every bucket starting at or after the bucket of
     * [sinceEpochMs]. Returns the end of the last bucket handled, capped at [nowEpochMs], or
     * null when there are no buckets.
     */
    private suspend fun processGranularity(
        granularity: RollupGranularity,
        documents: List<SemanticDocument>,
        sinceEpochMs: Long,
        maxSourcesPerBucket: Int,
        summarizer: ModelSummarizer,
        nowEpochMs: Long,
        progress: suspend (String) -> Unit
    ): Long? {
        // The cutoff is the start of the bucket holding sinceEpochMs, so a partly processed bucket
        // is rebuilt whole.
        val cutoff = startOfPeriod(sinceEpochMs, granularity)
        // Buckets with an existing rollup are included even without documents, so a rollup whose
        // notes are all gone is deleted below.
        val existingStarts = repository.rollupsByGranularity(granularity)
            .map { rollup -> rollup.periodStartEpochMs }
            .filter { start -> start >= cutoff }
        val documentStarts = documents
            .map { document -> startOfPeriod(document.createdAtEpochMs, granularity) }
            .filter { start -> start >= cutoff }
        val bucketStarts = (existingStarts + documentStarts).distinct().sorted()
        if (bucketStarts.isEmpty()) return null
        var processedThrough: Long? = null
        for (bucketStart in bucketStarts) {
            // Checked per bucket. A cancellation propagates out of aggregate before the checkpoint
            // update, leaving this granularity's checkpoint unchanged.
            currentCoroutineContext().ensureActive()
            val bucketDate = Instant.ofEpochMilli(bucketStart).atZone(zoneId).toLocalDate()
            // Goes by ordinal, with the same mapping as startOfPeriod: 0 steps a day, 1 a week, 2
            // a month and 3 a year.
            val nextBucketDate = when (granularity.ordinal) {
                0 -> bucketDate.plusDays(1)
                1 -> bucketDate.plusWeeks(1)
                2 -> bucketDate.plusMonths(1)
                3 -> bucketDate.plusYears(1)
                else -> throw NoWhenBranchMatchedException()
            }
            // The end is inclusive, one millisecond before the next bucket starts. Date arithmetic
            // in the zone keeps days of unusual length right.
            val bucketEnd = nextBucketDate.atStartOfDay(zoneId).toInstant().toEpochMilli() - 1
            // Newest first, so the per-bucket cap keeps the most recent documents.
            val bucketDocuments = documents
                .filter { document -> startOfPeriod(document.createdAtEpochMs, granularity) == bucketStart }
                .sortedWith(compareByDescending { document -> document.createdAtEpochMs })
            val selected = bucketDocuments.take(maxSourcesPerBucket)
            // Rollup ids look like "week:<bucketStart>", so each bucket keeps one rollup, which is
            // replaced on rebuild.
            val rollupId = granularity.name.lowercase() + ":" + bucketStart
            // Happens for a bucket that only has an old rollup, or when the cap is zero; the stale
            // rollup is removed.
            if (selected.isEmpty()) {
                repository.deleteRollup(rollupId)
                continue
            }
            // Buckets coarser than a day wait until they have at least two sources.
            if (granularity != RollupGranularity.DAY && bucketDocuments.size < 2) {
                progress(
                    "${granularity.displayLabel()} ${formatBucketLabel(bucketStart, granularity)}: only " +
                        "${bucketDocuments.size} source(s), deferring until \u22652"
                )
                // A deferred bucket still advances processedThrough, and no rollup is written or
                // deleted for it.
                processedThrough = minOf(bucketEnd, nowEpochMs)
                continue
            }
            val bucketLabel = "${granularity.displayLabel()} ${formatBucketLabel(bucketStart, granularity)}"
            progress("$bucketLabel: ${bucketDocuments.size} source item(s), ${selected.size} sent to the LLM")
            // Any failure other than cancellation is wrapped with the bucket label and ends the
            // run. Rollups already written stay, but the checkpoint is not updated.
            val insight = runCatching {
                summarizer.summarize(selected, granularity, bucketStart, bucketEnd) { message ->
                    progress("$bucketLabel: $message")
                }
            }.getOrElse { error ->
                if (error is CancellationException) throw error
                throw IllegalStateException("$bucketLabel failed while summarizing ${selected.size} source item(s).", error)
            }
            // Note ids and the source count come from every document in the bucket, not only those
            // sent to the summarizer.
            val noteIds = bucketDocuments.flatMap { document -> document.noteIds }.distinct()
            val rollupJson = repository.json
            repository.rollupDao.upsert(
                RollupEntity(
                    rollupId,
                    granularity.name,
                    bucketStart,
                    bucketEnd,
                    System.currentTimeMillis(),
                    insight.modelLabel,
                    bucketDocuments.size,
                    insight.periodLabel,
                    insight.summaryText,
                    rollupJson.encodeToString(ListSerializer(String.serializer()), emptyList()),
                    rollupJson.encodeToString(ListSerializer(ThemeBucket.serializer()), emptyList()),
                    rollupJson.encodeToString(ListSerializer(Long.serializer()), noteIds.distinct())
                )
            )
            // Capped at now, and bucketEnd lies inside its own bucket. So when the next run starts
            // from this checkpoint, its cutoff lands on this last bucket again and rebuilds it,
            // keeping the current period up to date.
            processedThrough = minOf(bucketEnd, nowEpochMs)
        }
        return processedThrough
    }

    private suspend fun reindexNotes(notes: List<NoteWithLabels>, embedder: LocalEmbeddingEngine.PreparedEmbedder) {
        for (item in notes) {
            currentCoroutineContext().ensureActive()
            val note = item.note
            val text = noteBodySearchText(note.body)
            // The embedded text is the title, a newline, then the search text. The stored body is
            // cut to 220 characters, which is what noteEntryIsStale compares.
            val embedding = embedder.embed(note.title + "\n" + text)
            repository.replaceSemanticEntry(
                SemanticEntryEntity(
                    "note:${note.id}",
                    "note",
                    "note:${note.id}",
                    note.title,
                    text.take(220),
                    note.id,
                    null,
                    null,
                    json.encodeToString(FloatArraySerializer(), embedding),
                    System.currentTimeMillis()
                )
            )
        }
    }

    private suspend fun reindexRollups(rollups: List<RollupSnapshot>, embedder: LocalEmbeddingEngine.PreparedEmbedder) {
        for (rollup in rollups) {
            currentCoroutineContext().ensureActive()
            // Rollups embed their title and overview. The entry keeps the first note id and the
            // granularity name, and its stored body is cut to 220 characters, as
            // rollupEntryIsStale expects.
            val embedding = embedder.embed(rollup.title + "\n" + rollup.overview)
            repository.replaceSemanticEntry(
                SemanticEntryEntity(
                    "rollup:${rollup.id}",
                    "rollup",
                    rollup.id,
                    rollup.title,
                    rollup.overview.take(220),
                    rollup.noteIds.firstOrNull(),
                    rollup.id,
                    rollup.granularity.name,
                    json.encodeToString(FloatArraySerializer(), embedding),
                    System.currentTimeMillis()
                )
            )
        }
    }

    /**
     * Same rule as noteEntryIsStale, with the rollup's generation time in place of the note's
     * update time.
     */
    private fun rollupEntryIsStale(entry: SemanticEntryEntity?, rollup: RollupSnapshot): Boolean =
        entry == null || entry.updatedAtEpochMs < rollup.generatedAtEpochMs ||
            entry.title != rollup.title ||
            entry.body != rollup.overview.take(220)

    /**
     * Scores [rollups] by similarity to [queryEmbedding], boosted by the share of their notes
     * found in [focusNoteIds], and keeps the best [limit].
     */
    private fun selectStage(
        rollups: List<RollupSnapshot>,
        entriesById: Map<String, DecodedEntry>,
        queryEmbedding: FloatArray,
        focusNoteIds: Set<Long>?,
        limit: Int
    ): List<ScoredRollup> = rollups
        .mapNotNull { rollup ->
            val entry = entriesById[rollup.id] ?: return@mapNotNull null
            val similarity = cosineSimilarity(queryEmbedding, entry.embedding ?: return@mapNotNull null)
            // The boost is 0.15 times the share of the rollup's notes that are in focusNoteIds.
            // For example, similarity 0.62 with 2 of 4 notes in focus scores 0.62 + 0.075 = 0.695.
            // Rollups without an entry or embedding are dropped.
            val overlapBoost = if (!focusNoteIds.isNullOrEmpty() && rollup.noteIds.isNotEmpty()) {
                rollup.noteIds.count { noteId -> noteId in focusNoteIds }.toFloat() / rollup.noteIds.size * 0.15f
            } else {
                0f
            }
            ScoredRollup(rollup, similarity + overlapBoost)
        }
        .sortedWith(compareByDescending { scored -> scored.score })
        .take(limit)

    private suspend fun stageIsSufficient(
        evaluator: StageEvidenceGate.Evaluator?,
        question: String,
        candidates: List<ScoredRollup>,
        granularity: RollupGranularity
    ): Boolean {
        // Without an evaluator, every stage counts as enough. Candidates are labelled with the
        // granularity and bucket, in the same way as the progress messages.
        if (evaluator == null) return true
        return evaluator.isSufficient(
            question,
            candidates.map { candidate ->
                StageEvidenceGate.Candidate(
                    "${granularity.displayLabel()} ${formatBucketLabel(candidate.rollup.periodStartEpochMs, granularity)}",
                    candidate.rollup.title,
                    candidate.rollup.overview
                )
            }
        )
    }

    /** True when [rollup] lies inside one of [parents], or when there are no parents. */
    private fun withinParents(rollup: RollupSnapshot, parents: List<ScoredRollup>): Boolean =
        parents.isEmpty() || parents.any { parent ->
            rollup.periodStartEpochMs >= parent.rollup.periodStartEpochMs &&
                rollup.periodEndEpochMs <= parent.rollup.periodEndEpochMs
        }

    /**
     * Finds the start of the day, ISO week, month or year holding epochMs, in the coordinator's
     * zone. with(DayOfWeek.MONDAY) stays within the Monday-to-Sunday week, so a Sunday maps to the
     * Monday six days before.
     */
    fun startOfPeriod(epochMs: Long, granularity: RollupGranularity): Long {
        val date = Instant.ofEpochMilli(epochMs).atZone(zoneId).toLocalDate()
        val start = when (granularity.ordinal) {
            0 -> date
            1 -> date.with(DayOfWeek.MONDAY)
            2 -> date.withDayOfMonth(1)
            3 -> date.withDayOfYear(1)
            else -> throw NoWhenBranchMatchedException()
        }
        return start.atStartOfDay(zoneId).toInstant().toEpochMilli()
    }

    /**
     * Validates [answer] against [documents]. A draft that already reads as "I don't know",
     * or one the validator judges unsupported, is replaced with an explicit "I don't know";
     * otherwise the verdict is attached. If validation fails, the answer is marked unvalidated.
     */
    suspend fun validateAnswer(
        answer: GeneratedAnswer,
        question: String,
        documents: List<SemanticDocument>,
        settings: LocalAiSettings
    ): GeneratedAnswer {
        val cleaned = answer.text.trim().lowercase()
        // Matched on the trimmed, lowercased draft; a draft that matches skips the validator call.
        val looksLikeIDontKnow = IDK_DRAFT_PREFIXES.any { cleaned.startsWith(it) }
        if (looksLikeIDontKnow) {
            return answer.copy(
                text = "I don't know — your notes don't appear to contain an answer to that question.",
                validation = AnswerValidation(
                    verdict = AnswerVerdict.UNSUPPORTED,
                    reason = "Synthesizer returned no confident answer."
                )
            )
        }
        // A validator failure other than cancellation leaves the answer marked UNVALIDATED, with
        // its text unchanged.
        val verdict = runCatching {
            withContext(Dispatchers.IO) {
                answerValidator.validate(answer.text, documents, settings, question)
            }
        }.onFailure { if (it is CancellationException) throw it }
            .getOrNull() ?: AnswerValidation(verdict = AnswerVerdict.UNVALIDATED)
        // Only UNSUPPORTED replaces the text; every other verdict keeps the draft and attaches the
        // verdict.
        return when (verdict.verdict) {
            AnswerVerdict.UNSUPPORTED -> answer.copy(
                text = "I don't know — your notes don't appear to contain an answer to that question.",
                validation = verdict
            )
            else -> answer.copy(validation = verdict)
        }
    }

    private companion object {
        /**
         * Time limit handed to SearchStrategyRouter for classifying a question.
         */
        const val ROUTE_TIMEOUT_MS = 20_000L

        /**
         * Shared by every coordinator in the process and keyed by entry id; decodeEntry only adds
         * or replaces entries.
         */
        val embeddingCache = ConcurrentHashMap<String, CachedEmbedding>()

        /**
         * Draft-answer prefixes that mean "I genuinely cannot answer this from the
         * provided notes". When the synthesizer's draft answer opens with one of these,
         * the coordinator short-circuits to 'I don't know' without spending a local-model validation pass.
         * Keep this list tight — a false positive would suppress a valid answer.
         */
        val IDK_DRAFT_PREFIXES: List<String> = listOf(
            "i don't know",
            "i dont know",
            "i do not know",
            "i couldn't find",
            "i could not find",
            "no information",
            "the notes do not",
            "the notes don't",
            "no relevant"
        )

        /** Dot product of two equally sized embeddings; 0 when either is empty or the sizes differ. */
        fun cosineSimilarity(first: FloatArray, second: FloatArray): Float {
            // For unit-length vectors this equals cosine similarity: [0.6, 0.8] and [0.8, 0.6]
            // give 0.48 + 0.48 = 0.96.
            if (first.isEmpty() || second.isEmpty() || first.size != second.size) return 0f
            var dot = 0f
            for (index in first.indices) {
                dot += first[index] * second[index]
            }
            return dot
        }

        /**
         * Trims, lowercases and collapses whitespace runs to single spaces, so "  Dining   Out "
         * becomes "dining out".
         */
        private fun normalizeHistoricalBudgetTarget(value: String): String =
            value.trim().lowercase().replace(Regex("""\s+"""), " ")

        internal fun resolveHistoricalBudgetTargetMentioned(
            normalizedQuery: String,
            normalizedQuestion: String,
            targetName: String
        ): Boolean {
            val normalizedTarget = normalizeHistoricalBudgetTarget(targetName)
            // With a query, the query and target match by equality or by containment either way:
            // "food" matches "Fast food", and "dining out" matches "Dining". Without a query, the
            // target must appear in the normalized question bounded by non-alphanumeric characters
            // or the ends, so "rent" matches "pay rent?" but not "parent".
            val haystack = normalizedQuery.ifBlank { normalizeHistoricalBudgetTarget(normalizedQuestion) }
            return if (normalizedQuery.isNotBlank()) {
                haystack == normalizedTarget ||
                    haystack.contains(normalizedTarget) ||
                    normalizedTarget.contains(haystack)
            } else {
                Regex("""(?:^|[^a-z0-9])""" + Pattern.quote(normalizedTarget) + """(?:[^a-z0-9]|$)""")
                    .containsMatchIn(haystack)
            }
        }
        /**
         * Matches runs of characters other than lowercase letters, digits, '.', '$' and '/', so
         * text split on it keeps amounts such as "$12.50" in one term.
         */
        private val LEXICAL_TERM_SEPARATOR = Regex("[^a-z0-9.\$/]+")
    }
}
