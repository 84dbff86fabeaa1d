/*
 * Estimates calories from free-text meal descriptions. It splits the text into parts, reads an
 * optional count before each item, and matches the following words against fixed food aliases,
 * then, if allowed, against category keywords. Each item adds its per-unit calories times its
 * count. One unrecognised word, or a count with nothing after it, makes match return null for the
 * whole text. Any category guess marks the result APPROXIMATE instead of LOOKUP.
 */
package com.sytetro.lite.semantic

import java.util.Locale
import java.util.regex.Pattern

/**
 * Conservative calorie lookup for common foods and simple quantified composites.
 */
object CommonCalorieLookup {
    data class CommonFood(val name: String, val calories: Int, val aliases: Set<String>)
    data class FoodCategory(val name: String, val calories: Int, val keywords: List<String>)

    /**
     * Aliases must be lowercase because input is lowercased first; a phrase also matches an alias
     * followed by a trailing s.
     */
    val foods = listOf(
        CommonFood("Egg", 78, setOf("egg", "one egg")),
        CommonFood("Toast", 80, setOf("toast", "slice of toast", "one slice of toast")),
        CommonFood("Orange juice", 110, setOf("orange juice", "glass of orange juice")),
        CommonFood("Apple", 95, setOf("apple", "one apple")),
        CommonFood("Banana", 105, setOf("banana", "one banana")),
        CommonFood("Cheeseburger", 550, setOf("cheeseburger")),
        CommonFood("Medium fries", 365, setOf("medium fries", "fries")),
        CommonFood("Hamburger", 500, setOf("hamburger", "burger")),
        CommonFood("Pizza slice", 285, setOf("pizza slice", "slice of pizza")),
        CommonFood("Chicken breast", 284, setOf("chicken breast")),
        CommonFood("Cup of rice", 205, setOf("rice", "cup of rice")),
        CommonFood("Oatmeal", 150, setOf("oatmeal", "cup of oatmeal")),
        CommonFood("Yogurt", 150, setOf("yogurt", "cup of yogurt")),
        CommonFood("Coffee", 5, setOf("coffee", "black coffee")),
        CommonFood("Soda", 150, setOf("soda", "can of soda")),
    )

    /**
     * Keywords match by substring, so "berr" covers "strawberries"; the first category in this
     * order with a matching keyword wins.
     */
    val categories = listOf(
        FoodCategory("Waffle", 220, listOf("waffle", "pancake", "crepe")),
        FoodCategory("Berries", 60, listOf("berr")),
        FoodCategory("Bread", 80, listOf("bread", "bagel", "bun", "roll", "biscuit", "muffin", "croissant")),
        FoodCategory("Cereal", 150, listOf("cereal", "granola", "porridge")),
        FoodCategory("Fruit", 90, listOf("fruit", "grape", "melon", "peach", "pear", "plum", "mango", "kiwi", "orange")),
        FoodCategory("Vegetable", 40, listOf("veg", "broccoli", "carrot", "spinach", "lettuce", "salad", "tomato", "potato")),
        FoodCategory("Meat", 250, listOf("beef", "pork", "steak", "bacon", "sausage", "turkey", "ham", "chicken", "fish", "salmon", "tuna")),
        FoodCategory("Cheese", 110, listOf("cheese")),
        FoodCategory("Pasta", 220, listOf("pasta", "noodle", "spaghetti", "macaroni")),
        FoodCategory("Beverage", 120, listOf("juice", "smoothie", "latte", "cola", "lemonade", "milk", "shake")),
        FoodCategory("Snack", 150, listOf("chip", "cookie", "cracker", "candy", "chocolate", "bar", "pretzel")),
    )

    /**
     * Only these words and all-digit tokens count as quantities; anything else, such as "dozen",
     * is treated as a food word.
     */
    val wordQuantities = mapOf(
        "a" to 1, "an" to 1, "one" to 1, "two" to 2, "three" to 3, "four" to 4,
        "five" to 5, "six" to 6, "seven" to 7, "eight" to 8, "nine" to 9, "ten" to 10,
    )

    fun match(text: String, allowCategories: Boolean): CalorieEstimate? {
        val items = mutableListOf<CalorieEstimateItem>()
        var usedApproximation = false

        // "with", "plus" and a space-surrounded "and" become separators, so "toast with two eggs"
        // splits into "toast" and "two eggs"; one leading article is then stripped per part.
        text.lowercase(Locale.ROOT).replace(Regex("\\b(?:with|plus)\\b"), ",").replace(Regex("\\s+\\band\\b\\s+"), ",")
            .split(",").map { it.trim().removePrefix("and ").removePrefix("a ").removePrefix("an ").removePrefix("the ").trim() }
            .filter { it.isNotBlank() }
            .forEach { part ->
                val tokens = part.split(Pattern.compile("\\s+").toRegex()).filter { it.isNotBlank() }
                var index = 0

                while (index < tokens.size) {
                    val token = tokens[index]
                    // A leading number or number word applies only to the item right after it
                    val quantity = if (token.isNotEmpty() && token.all { it.isDigit() }) {
                        // Digits are clamped to 1..50, so "0" counts as 1, and a number too long
                        // for Int becomes 50.
                        index++
                        token.toIntOrNull()?.coerceIn(1, 50) ?: 50
                    } else {
                        wordQuantities[token]?.also { index++ } ?: 1
                    }
                    // A trailing count, as in "eggs, 3", rejects the whole text.
                    if (index >= tokens.size) return null
                    val maxSpan = minOf(4, tokens.size - index)
                    // Example: "one slice of toast" reads count 1, then matches "slice of toast"
                    // as Toast for 80 calories, consuming three words.
                    val match = findFood(tokens, index, maxSpan)
                    if (match != null) {
                        val (food, consumed) = match
                        items.add(CalorieEstimateItem(food.name, food.calories * quantity))
                        index += consumed
                        continue
                    }
                    // Without categories, any word outside a food alias fails the whole match.
                    if (!allowCategories) return null
                    // Only the current word is tested, so "chocolate milk" becomes two items:
                    // Snack 150 and Beverage 120.
                    val phrase = tokens[index]
                    val category = categories.firstOrNull { item -> item.keywords.any(phrase::contains) }
                        ?: return null
                    items.add(CalorieEstimateItem(category.name, category.calories * quantity))
                    usedApproximation = true
                    index++
                }
            }

        // Blank input yields no parts, so the result is null rather than an empty estimate.
        return items.takeIf { it.isNotEmpty() }?.let {
            CalorieEstimate(it, if (usedApproximation) CalorieEstimateSource.APPROXIMATE else CalorieEstimateSource.LOOKUP)
        }
    }

    /**
     * Tries the longest span first so the most specific alias wins. Example: "3 eggs" matches
     * "egg" after dropping the s, giving 234.
     */
    private fun findFood(tokens: List<String>, start: Int, maxSpan: Int): Pair<CommonFood, Int>? {
        for (span in maxSpan downTo 1) {
            val phrase = tokens.subList(start, start + span).joinToString(" ")
            val match = foods.firstOrNull { food ->
                phrase in food.aliases || (phrase.endsWith("s") && phrase.dropLast(1) in food.aliases)
            }
            if (match != null) return match to span
        }
        return null
    }
}
