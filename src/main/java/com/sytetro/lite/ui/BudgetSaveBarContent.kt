package com.sytetro.lite.ui
