package com.sytetro.lite.data
