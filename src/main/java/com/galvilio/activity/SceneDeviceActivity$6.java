package com.galvilio.activity;
