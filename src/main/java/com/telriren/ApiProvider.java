package com.telriren;

// Kind of build a client was made in
public interface ApiProvider {
}
