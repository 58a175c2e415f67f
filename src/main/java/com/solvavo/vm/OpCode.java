/*
 * Numbers the 38 instruction opcodes as int constants, from 0 for OP_MOVE to 37 for OP_VARARG, one
 * per name with no gaps, so an opcode taken from an instruction word can be matched against these
 * names.
 */
package com.solvavo.vm;

interface OpCode {
	int OP_MOVE=0;
	int OP_LOADK=1;
	int OP_LOADBOOL=2;
	int OP_LOADNIL=3;
	int OP_GETUPVAL=4;
	int OP_GETGLOBAL=5;
	int OP_GETTABLE=6;
	int OP_SETGLOBAL=7;
	int OP_SETUPVAL=8;
	int OP_SETTABLE=9;
	int OP_NEWTABLE=10;
	int OP_SELF=11;
	int OP_ADD=12;
	int OP_SUB=13;
	int OP_MUL=14;
	int OP_DIV=15;
	int OP_MOD=16;
	int OP_POW=17;
	int OP_UNM=18;
	int OP_NOT=19;
	int OP_LEN=20;
	int OP_CONCAT=21;
	int OP_JMP=22;
	int OP_EQ=23;
	int OP_LT=24;
	int OP_LE=25;
	int OP_TEST=26;
	int OP_TESTSET=27;
	int OP_CALL=28;
	int OP_TAILCALL=29;
	int OP_RETURN=30;
	int OP_FORLOOP=31;
	int OP_FORPREP=32;
	int OP_TFORLOOP=33;
	int OP_SETLIST=34;
	int OP_CLOSE=35;
	int OP_CLOSURE=36;
	int OP_VARARG=37;


}
