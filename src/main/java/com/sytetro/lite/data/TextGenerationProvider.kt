package com.sytetro.lite.data

/** Which backend answers text-generation requests: the on-device LiteRT-LM model or a server. */
enum class TextGenerationProvider { LITERT, OLLAMA, OPENAI_COMPATIBLE, ROLYCODE }
